package fusedlocation;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/**
 * Rebuilds a LocationRequestEntity from a field-tagged parcel. Fields may arrive in any order, and
 * any of them may be absent.
 */
public final class LocationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        String stringValue = null;
        double firstDouble = 0.0d;
        double secondDouble = 0.0d;
        float floatValue = 0.0f;
        int firstInt = 0;
        short shortValue = 0;
        long longValue = 0;
        int secondInt = 0;
        // Unlike the other fields, an absent field 9 leaves -1 rather than 0.
        int thirdInt = -1;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    stringValue = ParcelReader.readString(parcel, header);
                    break;
                case 2:
                    longValue = ParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    shortValue = ParcelReader.readShort(parcel, header);
                    break;
                case 4:
                    firstDouble = ParcelReader.readDouble(parcel, header);
                    break;
                case 5:
                    secondDouble = ParcelReader.readDouble(parcel, header);
                    break;
                case 6:
                    floatValue = ParcelReader.readFloat(parcel, header);
                    break;
                case 7:
                    firstInt = ParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    secondInt = ParcelReader.readInt(parcel, header);
                    break;
                case 9:
                    thirdInt = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped by their encoded length, so a parcel carrying
                    // extra fields still reads.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The constructor order differs from the field-id order: field 7 goes second and field 2
        // goes seventh.
        return new LocationRequestEntity(stringValue, firstInt, shortValue, firstDouble, secondDouble, floatValue, longValue, secondInt, thirdInt);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationRequestEntity[size];
    }
}
