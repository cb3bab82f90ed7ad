/*
 * Describes one coupon and carries it between screens as a Parcelable: writeToParcel writes the
 * seven fields in a fixed order and the Parcel constructor reads them back in that same order, so
 * any new field must be added to both at the same position. Server values are strings, while
 * usable and header are local flags that a list sets before display.
 */
package cn.valmevik.signtool.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券
 */
public class Coupon implements Parcelable {

    private String id;
    private String code;
    private String title;
    private String price_value; //优惠金额（元）
    private String endtime; //过期时间（秒）
    private boolean usable; //本地：是否可选
    private int header; //本地：分组头部（1:可用 2:过期）

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice_value() {
        return price_value;
    }

    public String getEndtime() {
        return endtime;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public Coupon() {
    }

    protected Coupon(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.title = in.readString();
        this.price_value = in.readString();
        this.endtime = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false, matching the write in
        // writeToParcel.
        this.usable = in.readByte() != 0;
        this.header = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeString(this.title);
        dest.writeString(this.price_value);
        dest.writeString(this.endtime);
        dest.writeByte(this.usable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.header);
    }

    /**
     * CREATOR is the static field the Android parcel system looks up to rebuild single Coupon
     * objects and arrays of them.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
