/*
 * Describes a test server as Gson parses it, using the serialised names on its fields, with a
 * nested Location giving the server's place. Identity is the Id alone: equals and hashCode both
 * use it. copy duplicates every field into this instance and builds a fresh Location, so the two
 * objects never share one. printInfo and the toString methods render the data as text.
 */
package com.bradania.android.sdk.Public;

import java.util.Locale;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class Server {

    public static final int CUSTOM_SERVER_ID = 0;
    @SerializedName("Id")
    public Integer Id;
    @SerializedName("Domain")
    public String Domain;
    @SerializedName("Version")
    public Integer Version;
    @SerializedName("Location")
    public Location Location;
    @SerializedName("Scheme")
    public String Scheme;
    @SerializedName("Script")
    public String Script;
    @SerializedName("DownloadFolderPath")
    public String DownloadFolderPath;
    @SerializedName("UploadFolderPath")
    public String UploadFolderPath;
    @SerializedName("closeServer")
    public Boolean closeServer;
    @SerializedName("UserIP")
    public String UserIP;
    @SerializedName("UserISP")
    public String UserISP;
    @SerializedName("CustomDownloadURL")
    public String CustomDownloadURL;
    @SerializedName("CustomUploadURL")
    public String CustomUploadURL;

    /**
     * Inner rather than static, so each instance is tied to an enclosing Server. The strings
     * default to empty and the coordinates to null, and the private fields are read or written
     * only by Gson, toString and Server.copy.
     */
    public class Location {
        @SerializedName("City")
        public String City = "";
        @SerializedName("ContinentCode")
        public String ContinentCode = "";
        @SerializedName("Country")
        public String Country = "";
        @SerializedName("CountryCode")
        public String CountryCode = "";
        @SerializedName("PostCode")
        private String PostCode = "";
        @SerializedName("IPAddress")
        private String IPAddress = "";
        @SerializedName("Latitude")
        private Double Latitude;
        @SerializedName("Longitude")
        private Double Longitude;
        @SerializedName("Accuracy")
        private Double Accuracy;

        @Override
        public String toString() {
            return "Location{" +
                    "City='" + City + '\'' +
                    ", ContinentCode='" + ContinentCode + '\'' +
                    ", Country='" + Country + '\'' +
                    ", CountryCode='" + CountryCode + '\'' +
                    ", PostCode='" + PostCode + '\'' +
                    ", IPAddress='" + IPAddress + '\'' +
                    ", Latitude=" + Latitude +
                    ", Longitude=" + Longitude +
                    ", Accuracy=" + Accuracy +
                    '}';
        }
    }

    public Server() {
    }

    /**
     * Passing null leaves every field null, Location included, because copy returns at once.
     */
    public Server(Server server){
        copy(server);
    }

    @Override
    public String toString() {
        return "Server{" +
                "Id=" + Id +
                ", Domain='" + Domain + '\'' +
                ", Version=" + Version +
                ", Location=" + Location +
                ", Scheme='" + Scheme + '\'' +
                ", Script='" + Script + '\'' +
                ", DownloadFolderPath='" + DownloadFolderPath + '\'' +
                ", UploadFolderPath='" + UploadFolderPath + '\'' +
                ", closeServer=" + closeServer +
                ", UserIP='" + UserIP + '\'' +
                ", UserISP='" + UserISP + '\'' +
                ", CustomDownloadURL='" + CustomDownloadURL + '\'' +
                ", CustomUploadURL='" + CustomUploadURL + '\'' +
                '}';
    }

    /**
     * A null argument is a no-op. Location is always replaced by a new instance, so after copying
     * from a server whose Location is null, this one has a Location with empty strings and null
     * coordinates, and printInfo then returns ", ".
     */
    public void copy(Server server){
        if(server==null) return;

        this.Id = server.Id;
        this.Domain = server.Domain;
        this.Version = server.Version;
        this.Scheme = server.Scheme;
        this.Script = server.Script;
        this.DownloadFolderPath = server.DownloadFolderPath;
        this.UploadFolderPath = server.UploadFolderPath;
        this.closeServer = server.closeServer;
        this.CustomDownloadURL = server.CustomDownloadURL;
        this.CustomUploadURL = server.CustomUploadURL;

        this.UserIP = server.UserIP;
        this.UserISP = server.UserISP;

        this.Location = new Location();

        if(server.Location != null) {
            this.Location.City = server.Location.City;
            this.Location.ContinentCode = server.Location.ContinentCode;
            this.Location.Country = server.Location.Country;
            this.Location.CountryCode = server.Location.CountryCode;
            this.Location.PostCode = server.Location.PostCode;
            this.Location.IPAddress = server.Location.IPAddress;
            this.Location.Latitude = server.Location.Latitude;
            this.Location.Longitude = server.Location.Longitude;
            this.Location.Accuracy = server.Location.Accuracy;
        }
    }

    /**
     * Two servers whose Ids are both null compare equal, and subclasses of Server are compared by
     * Id as well.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Server)) return false;
        return Objects.equals(this.Id, ((Server) o).Id);
    }

    /**
     * Hashes the Id alone, as equals compares it alone, so equal servers meet in hash maps and sets.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(this.Id);
    }

    /**
     * Formats City and Country with the US locale, giving for example "Lyon, France". Without a
     * Location it returns the empty string.
     */
    public String printInfo(){
        if(this.Location != null) {
            return String.format(Locale.US, "%s, %s", this.Location.City, this.Location.Country);
        }
        return "";
    }
}
