/*
 * Holds everything recorded for one speed test run: throughput, ping and jitter, per-sample lists,
 * device location, cell identity, network operator and the target server. Instances come only from
 * the nested Builder, whose setters collect values and whose build() copies them field by field
 * into a new result, deriving serverInfo from the server along the way. A built result offers
 * getters, a few location and ping setters, has* checks for measurements that may be absent and
 * is*Valid checks that compare them against zero. The class is Serializable so a finished result
 * can be stored or passed around as one object.
 */
package com.bradania.android.sdk.Public;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class SpeedTestResult implements Serializable {

	// Fixed explicitly so serialization does not depend on a class-shape hash; changing it makes
	// previously serialized results unreadable. Serializing also requires the Server and
	// SpeedTestOptions held here to be serializable, since those fields are not transient.
	private static final long serialVersionUID = 0L;

	private int downloadThreadsUsed;
	private int uploadThreadsUsed;
	private long cellId;
	private int cellLAC;
	private int cellTAC;
	private int cellMCC;
	private int cellMNC;
	private int cellSignalStrength;
	
	// These lists are the builder's own copies, handed over by reference in build(); the getters
	// return them directly, so a caller that modifies a returned list changes this result.
	private ArrayList<Long> downloadSamples;
	private ArrayList<Long> uploadSamples;
	private ArrayList<Double> linkSpeedSamples;
	private ArrayList<Double> pingToRouterSamples;
	private ArrayList<Integer> RSSISamples;

	private ArrayList<Float> preTestPingSamples;
	
	private ArrayList<Integer> downloadUsedThreadSamples;
	private ArrayList<Integer> uploadUsedThreadSamples;
	
	private String cityName;
	
	// Filled only in build(), from server.printInfo(), so it stays null when no target server was
	// given.
	private String serverInfo;
	// Epoch milliseconds; remains 0, the epoch itself, when the builder's date() was never called.
	private long dateInMillis;
	private String connectionTypeHuman;
	// Read by both getConnectionType() and getConnectionTypeId(), which return the same value.
	private int connectionType;
	private double downloadTransferredMb;
	private double uploadTransferredMb;
	// Boxed, but build() always fills them from the builder's primitive fields, so a built result
	// has non-null values (0 when never set); only the setters below can make them null.
	private Float locationLatitude;
	private Float locationLongitude;
	private Double locationAltitude;
	private Float locationAccuracy;
	private Float locationSpeed;
	// A null speed or ping means it was not set on the builder; hasDownloadSpeed, hasUploadSpeed
	// and hasPing report exactly this.
	private Float downloadSpeed;
	private Float uploadSpeed;
	private Integer ping;
	private long length;
	private Server server;
	private Float uploadCrossTrafficSpeed;
	private Float downloadCrossTrafficSpeed;
	private Float uploadCrossTrafficTransferredMb;
	private Float downloadCrossTrafficTransferredMb;
	private String crossTrafficStatsErrors;
	private Integer jitter;
	
	private SpeedTestOptions testOptions;

	private String deviceInfo;
	private String networkOperator;
	private String networkOperatorName;
	
	// region Constructor
	private SpeedTestResult() {}
	// endregion
	
	// region Getters
	public long getCellId() {
		return cellId;
	}


	public int getCellLAC() {
		return cellLAC;
	}

	public int getCellMCC() {
		return cellMCC;
	}

	public int getCellMNC() {
		return cellMNC;
	}

	public int getCellSignalStrength() {
		return cellSignalStrength;
	}
	
	public int getCellTAC() {
		return cellTAC;
	}

	public String getCityName() {
		return cityName;
	}
	
	// Kept for compatibility; returns the same field as getConnectionTypeId().
	@Deprecated
	public int getConnectionType() {
		return connectionType;
	}
	public String getConnectionTypeHuman() {
		return connectionTypeHuman;
	}

	public int getConnectionTypeId() {
		return connectionType;
	}

	public String getCrossTrafficStatsErrors() {
		return crossTrafficStatsErrors;
	}

	// Builds a new Date on each call, so changing the returned object does not alter the stored
	// timestamp.
	public Date getDate() {
		return new Date(dateInMillis);
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public Float getDownloadCrossTrafficSpeed() {
		return downloadCrossTrafficSpeed;
	}

	public Float getDownloadCrossTrafficTransferredMb() {
		return downloadCrossTrafficTransferredMb;
	}

	public ArrayList<Long> getDownloadSamples() {
		return downloadSamples;
	}
	
	public Float getDownloadSpeed() {
		return downloadSpeed;
	}

	public int getDownloadThreadsUsed() {
		return downloadThreadsUsed;
	}

	public double getDownloadTransferredMb() {
		return downloadTransferredMb;
	}

	public ArrayList<Integer> getDownloadUsedThreadSamples() {
		return downloadUsedThreadSamples;
	}

	public Integer getJitter() {
		return jitter;
	}

	public long getLength() {
		return length;
	}

	public ArrayList<Double> getLinkSpeedSamples() {
		return linkSpeedSamples;
	}

	public Float getLocationAccuracy() {
		return locationAccuracy;
	}

	public Double getLocationAltitude() {
		return locationAltitude;
	}

	public Float getLocationLatitude() {
		return locationLatitude;
	}

	public Float getLocationLongitude() {
		return locationLongitude;
	}

	public Float getLocationSpeed() {
		return locationSpeed;
	}

	public String getNetworkOperator() {
		return networkOperator;
	}

	public String getNetworkOperatorName() {
		return networkOperatorName;
	}

	public Integer getPing() {
		return ping;
	}

	public ArrayList<Double> getPingToRouterSamples() {
		return pingToRouterSamples;
	}
	
	public ArrayList<Float> getPreTestPingSamples() {
		return preTestPingSamples;
	}

	public ArrayList<Integer> getRSSISamples() {
		return RSSISamples;
	}
	
	public Server getServer() {
		return server;
	}
	
	public String getServerInfo() {
		return serverInfo;
	}

	public SpeedTestOptions getTestOptions() {
		return testOptions;
	}

	public Float getUploadCrossTrafficSpeed() {
		return uploadCrossTrafficSpeed;
	}

	public Float getUploadCrossTrafficTransferredMb() {
		return uploadCrossTrafficTransferredMb;
	}

	public ArrayList<Long> getUploadSamples() {
		return uploadSamples;
	}
	
	public Float getUploadSpeed() {
		return uploadSpeed;
	}

	public int getUploadThreadsUsed() {
		return uploadThreadsUsed;
	}

	public double getUploadTransferredMb() {
		return uploadTransferredMb;
	}

	public ArrayList<Integer> getUploadUsedThreadSamples() {
		return uploadUsedThreadSamples;
	}
	// endregion

	public boolean hasDownloadSpeed() {
		return downloadSpeed != null;
	}

	public boolean hasPing() {
		return ping != null;
	}

	// False both when no server was set and when its printed info is an empty string.
	public boolean hasServerInfo() {
		return serverInfo != null && !serverInfo.equals("");
	}

	public boolean hasUploadSpeed() {
		return uploadSpeed != null;
	}

	// Unboxes downloadSpeed, so it throws NullPointerException when the speed is absent; check
	// hasDownloadSpeed() first. Zero counts as valid, only negative values fail.
	public boolean isDownloadSpeedValid() {
		return getDownloadSpeed() >= 0;
	}

	// Same unboxing rule as above: throws when ping is null, so check hasPing() first.
	public boolean isPingValid() {
		return getPing() >= 0;
	}

	public boolean isServerValid() {
		return getServer()!= null;
	}

	// Throws when uploadSpeed is null; check hasUploadSpeed() first.
	public boolean isUploadSpeedValid() {
		return getUploadSpeed() >= 0;
	}

	// Checks run left to right and stop at the first false, so a missing server returns false
	// without touching the other fields, but with a server present a null ping or speed throws
	// instead of returning false.
	public boolean isValid() {
		return isServerValid() && isPingValid() && isDownloadSpeedValid() && isUploadSpeedValid();
	}

	public void setLocationAccuracy(Float locationAccuracy) {
		this.locationAccuracy = locationAccuracy;
	}

	public void setLocationAltitude(Double locationAltitude) {
		this.locationAltitude = locationAltitude;
	}

	public void setLocationLatitude(Float locationLatitude) {
		this.locationLatitude = locationLatitude;
	}

	public void setLocationLongitude(Float locationLongitude) {
		this.locationLongitude = locationLongitude;
	}

	public void setLocationSpeed(Float locationSpeed) {
		this.locationSpeed = locationSpeed;
	}

	// Boxes the value, so hasPing() returns true afterwards even for a negative ping.
	public void setPing(int ping) {
		this.ping = ping;
	}

	@Override
	public String toString() {
		// Prints every field, including whole sample lists, so the text grows with the number of
		// samples.
		return "SpeedTestResult{" +
				"dateInMillis=" + dateInMillis +
				", downloadSpeed=" + downloadSpeed +
				", uploadSpeed=" + uploadSpeed +
				", downloadTransferredMb=" + downloadTransferredMb +
				", uploadTransferredMb=" + uploadTransferredMb +
				", ping=" + ping +
				", jitter=" + jitter +
				", connectionType=" + connectionType +
				", connectionTypeHuman='" + connectionTypeHuman + '\'' +
				", serverInfo='" + serverInfo + '\'' +
				", locationLatitude=" + locationLatitude +
				", locationAltitude=" + locationAltitude +
				", locationLongitude=" + locationLongitude +
				", locationAccuracy=" + locationAccuracy +
				", locationSpeed=" + locationSpeed +
				", server=" + server +
				", length=" + length +
				", downloadCrossTrafficSpeed=" + downloadCrossTrafficSpeed +
				", uploadCrossTrafficSpeed=" + uploadCrossTrafficSpeed +
				", downloadCrossTrafficTransferredMb=" + downloadCrossTrafficTransferredMb +
				", uploadCrossTrafficTransferredMb=" + uploadCrossTrafficTransferredMb +
				", crossTrafficStatsErrors='" + crossTrafficStatsErrors + '\'' +
				", downloadSamples=" + downloadSamples +
				", uploadSamples=" + uploadSamples +
				", linkSpeedSamples=" + linkSpeedSamples +
				", pingToRouterSamples=" + pingToRouterSamples +
				", RSSISamples=" + RSSISamples +
				", preTestPingSamples=" + preTestPingSamples +
				", downloadUsedThreadSamples=" + downloadUsedThreadSamples +
				", uploadUsedThreadSamples=" + uploadUsedThreadSamples +
				", downloadThreadsUsed=" + downloadThreadsUsed +
				", uploadThreadsUsed=" + uploadThreadsUsed +
				", testOptions=" + testOptions +
				", deviceInfo='" + deviceInfo + '\'' +
				", networkOperator='" + networkOperator + '\'' +
				", networkOperatorName='" + networkOperatorName + '\'' +
				", cellId=" + cellId +
				", cellLAC=" + cellLAC +
				", cellTAC=" + cellTAC +
				", cellMCC=" + cellMCC +
				", cellMNC=" + cellMNC +
				", cellSignalStrength=" + cellSignalStrength +
				", cityName='" + cityName + '\'' +
				'}';
	}

	// Collects values through chained setters and produces a SpeedTestResult in build(); any field
	// never set keeps its Java default (0 or null).
	public static class Builder {
		private int downloadThreadsUsed;
		private int uploadThreadsUsed;
		private long cellId;
		private int cellLAC;
		private int cellTAC;
		private int cellMCC;
		private int cellMNC;
		private int cellSignalStrength;

		/**
		 * Stay null until their setter runs. Each setter stores a new ArrayList copied from its
		 * argument, so later changes to the caller's list do not reach the builder; passing null
		 * throws NullPointerException from the ArrayList constructor.
		 */
		private ArrayList<Long> downloadSamples;
		private ArrayList<Long> uploadSamples;
		private ArrayList<Double> linkSpeedSamples;
		private ArrayList<Double> pingToRouterSamples;
		private ArrayList<Integer> RSSISamples;

		private ArrayList<Float> preTestPingSamples;

		private ArrayList<Integer> downloadUsedThreadSamples;
		private ArrayList<Integer> uploadUsedThreadSamples;

		private String cityName;

		private long dateInMillis;
		/**
		 * Boxed here but unboxed into the result's int field, so it must be set to a non-null
		 * value before build() or that call throws NullPointerException.
		 */
		private Integer connectionType;
		private String connectionTypeHuman;
		private double downloadTransferredMb;
		private double uploadTransferredMb;
		/**
		 * Primitive, so they default to 0 and are never null when copied into the result.
		 */
		private float latitude;
		private float longitude;
		private double altitude;
		private float accuracy;
		private float speed;
		private Float downloadSpeed;
		private Float uploadSpeed;
		private Integer ping;
		private Server server;
		private long length;
		private Float uploadCrossTrafficSpeed;
		private Float uploadCrossTrafficTransferredMb;
		private Float downloadCrossTrafficSpeed;
		private Float downloadCrossTrafficTransferredMb;
		private String crossTrafficStatsErrors;
		private Integer jitter;
		private SpeedTestOptions testOptions;
		private String deviceInfo;

		private String networkOperator;
		private String networkOperatorName;

		/**
		 * The Context is not used or kept.
		 */
		public Builder(Context context) { }
		
		public Builder cellId(long cellId) {
			this.cellId = cellId;
			return this;
		}

		public Builder cellLAC(int cellLAC) {
			this.cellLAC = cellLAC;
			return this;
		}
		
		public Builder cellTAC(int cellTAC) {
			this.cellTAC = cellTAC;
			return this;
		}
	
		public Builder cellMCC(int cellMCC) {
			this.cellMCC = cellMCC;
			return this;
		}
	
		public Builder cellMNC(int cellMNC) {
			this.cellMNC = cellMNC;
			return this;
		}
	
		public Builder cellSignalStrength(int cellSignalStrength) {
			this.cellSignalStrength = cellSignalStrength;
			return this;
		}
		
		public Builder RSSISamples(ArrayList<Integer> RSSISamples) {
			this.RSSISamples = new ArrayList<>(RSSISamples);
			return this;
		}
		
		public Builder cityName(String cityName) {
			this.cityName = cityName;
			return this;
		}
		
		/**
		 * Narrows to float, losing precision beyond about seven significant digits.
		 */
		public Builder accuracy(double accuracy) {
			this.accuracy = (float)accuracy;
			return this;
		}
		
		/**
		 * Copies references, so lists, server and options are shared between the builder and each
		 * result it builds; building twice gives results that share the same lists. Later setter
		 * calls replace the builder's lists instead of changing them, so results already built
		 * keep their data.
		 */
		public SpeedTestResult build() {
			SpeedTestResult result = new SpeedTestResult();
			// Unboxing point: throws here when connectionType was never set.
			result.connectionType = connectionType;
			result.connectionTypeHuman = connectionTypeHuman;
			result.downloadSpeed = downloadSpeed;
			result.uploadSpeed = uploadSpeed;
			result.ping = ping;
			// The primitive float and double values are autoboxed, which is why these result
			// fields are never null after build.
			result.locationLongitude = longitude;
			result.locationLatitude = latitude;
			result.locationAltitude = altitude;
			result.locationAccuracy = accuracy;
			result.locationSpeed = speed;
			result.downloadTransferredMb = downloadTransferredMb;
			result.uploadTransferredMb = uploadTransferredMb;
			result.dateInMillis = dateInMillis;
			result.server = server;
			// serverInfo is derived only when a server is present; otherwise it keeps its null
			// default.
			if (server != null) {
				result.serverInfo = server.printInfo();
			}
			result.length = length;
			result.downloadSamples = downloadSamples;
			result.uploadSamples = uploadSamples;
			result.linkSpeedSamples = linkSpeedSamples;
			result.pingToRouterSamples = pingToRouterSamples;
			result.RSSISamples = RSSISamples;
			result.downloadCrossTrafficSpeed = downloadCrossTrafficSpeed;
			result.uploadCrossTrafficSpeed = uploadCrossTrafficSpeed;
			result.downloadCrossTrafficTransferredMb = downloadCrossTrafficTransferredMb;
			result.uploadCrossTrafficTransferredMb = uploadCrossTrafficTransferredMb;
			result.crossTrafficStatsErrors = crossTrafficStatsErrors;
			result.downloadThreadsUsed = downloadThreadsUsed;
			result.uploadThreadsUsed = uploadThreadsUsed;
			result.testOptions = testOptions;
			result.jitter = jitter;
			result.preTestPingSamples = preTestPingSamples;
			result.downloadUsedThreadSamples = downloadUsedThreadSamples;
			result.uploadUsedThreadSamples = uploadUsedThreadSamples;
			result.deviceInfo = deviceInfo;

			result.networkOperator = networkOperator;
			result.networkOperatorName = networkOperatorName;
			result.cellId = cellId;
			result.cellSignalStrength = cellSignalStrength;
			result.cellLAC = cellLAC;
			result.cellTAC = cellTAC;
			result.cellMCC = cellMCC;
			result.cellMNC = cellMNC;
			result.cityName = cityName;
			
			return result;
		}

		public Builder connectionType(Integer connectionType) {
			this.connectionType = connectionType;
			return this;
		}
		
		public Builder connectionTypeHuman(String connectionTypeHuman) {
			this.connectionTypeHuman = connectionTypeHuman;
			return this;
		}

		public Builder crossTrafficStatsErrors(String crossTrafficStatsErrors) {
			this.crossTrafficStatsErrors = crossTrafficStatsErrors;
			return this;
		}

		/**
		 * Stores only epoch milliseconds; passing null throws NullPointerException.
		 */
		public Builder date(Date date) {
			this.dateInMillis = date.getTime();
			return this;
		}

		public Builder deviceInfo(String deviceInfo) {
			this.deviceInfo = deviceInfo;
			return this;
		}

		public Builder downloadCrossTrafficSpeed(Float downloadCrossTrafficSpeed) {
			this.downloadCrossTrafficSpeed = downloadCrossTrafficSpeed;
			return this;
		}

		public Builder downloadCrossTrafficTransferredMb(Float downloadCrossTrafficTransferredMb) {
			this.downloadCrossTrafficTransferredMb = downloadCrossTrafficTransferredMb;
			return this;
		}
		
		public Builder downloadSamples(ArrayList<Long> downloadSamples) {
			this.downloadSamples = new ArrayList<>(downloadSamples);
			return this;
		}

		/**
		 * Takes a primitive float, so once set the builder cannot reset the speed to null.
		 */
		public Builder downloadSpeed(float downloadSpeed) {
			this.downloadSpeed = downloadSpeed;
			return this;
		}
		
		public Builder downloadThreadsUsed(int downloadThreadsUsed) {
			this.downloadThreadsUsed = downloadThreadsUsed;
			return this;
		}

		public Builder downloadTransferredMb(double downloadTransferredMb) {
			this.downloadTransferredMb = downloadTransferredMb;
			return this;
		}

		public Builder downloadUsedThreadSamples(List<Integer> downloadUsedThreadSamples) {
			this.downloadUsedThreadSamples = new ArrayList<>(downloadUsedThreadSamples);
			return this;
		}

		public Builder jitter(int jitter) {
			this.jitter = jitter;
			return this;
		}

		/**
		 * Narrowed to float, which keeps about seven significant digits: 45.123456789 is stored as
		 * roughly 45.12346. Longitude is treated the same way, while altitude stays double.
		 */
		public Builder latitude(double latitude) {
			this.latitude = (float)latitude;
			return this;
		}

		public Builder length(long length) {
			this.length = length;
			return this;
		}

		public Builder linkSpeedSamples(ArrayList<Double> linkSpeedSamples) {
			this.linkSpeedSamples = new ArrayList<>(linkSpeedSamples);
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = (float)longitude;
			return this;
		}

		public Builder altitude(double altitude) {
			this.altitude = altitude;
			return this;
		}

		public Builder networkOperator(String networkOperator) {
			this.networkOperator = networkOperator;
			return this;
		}

		public Builder networkOperatorName(String networkOperatorName) {
			this.networkOperatorName = networkOperatorName;
			return this;
		}

		public Builder ping(int ping) {
			this.ping = ping;
			return this;
		}

		public Builder pingToRouterSamples(ArrayList<Double> pingToRouterSamples) {
			this.pingToRouterSamples = new ArrayList<>(pingToRouterSamples);
			return this;
		}
		
		public Builder preTestPingSamples(List<Float> preTestPingSamples) {
			this.preTestPingSamples = new ArrayList<>(preTestPingSamples);
			return this;
		}
		
		public Builder speed(float speed) {
			this.speed = speed;
			return this;
		}

		/**
		 * Stores a new Server constructed from the argument rather than the argument itself.
		 */
		public Builder targetServer(Server server) {
			this.server = new Server(server);
			return this;
		}

		/**
		 * Stores a new SpeedTestOptions constructed from the argument rather than the argument
		 * itself.
		 */
		public Builder testOptions(SpeedTestOptions testOptions) {
			this.testOptions = new SpeedTestOptions(testOptions);
			return this;
		}

		public Builder uploadCrossTrafficSpeed(Float uploadCrossTrafficSpeed) {
			this.uploadCrossTrafficSpeed = uploadCrossTrafficSpeed;
			return this;
		}

		public Builder uploadCrossTrafficTransferredMb(Float uploadCrossTrafficTransferredMb) {
			this.uploadCrossTrafficTransferredMb = uploadCrossTrafficTransferredMb;
			return this;
		}

		public Builder uploadSamples(ArrayList<Long> uploadSamples) {
			this.uploadSamples = new ArrayList<>(uploadSamples);
			return this;
		}

		public Builder uploadSpeed(float uploadSpeed) {
			this.uploadSpeed = uploadSpeed;
			return this;
		}
		
		public Builder uploadThreadsUsed(int uploadThreadsUsed) {
			this.uploadThreadsUsed = uploadThreadsUsed;
			return this;
		}
		
		public Builder uploadTransferredMb(double uploadTransferredMb) {
			this.uploadTransferredMb = uploadTransferredMb;
			return this;
		}

		public Builder uploadUsedThreadSamples(List<Integer> uploadUsedThreadSamples) {
			this.uploadUsedThreadSamples = new ArrayList<>(uploadUsedThreadSamples);
			return this;
		}
	}
}
