/*
 * Carries one order's details as plain fields with getters and setters, and lets Android pass it
 * between components as a Parcelable. writeToParcel flattens the fields into a Parcel in a fixed
 * sequence. The protected Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence to rebuild the object. Any field added, removed or retyped must change both
 * methods at the same position, or every later field is read from the wrong slot.
 */
package cn.valmevik.signtool.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单详情
 */
public class MyOrder implements Parcelable {

    /**
     * Text fields may be null; Parcel's writeString and readString carry null through, so a null
     * value survives the round trip.
     */
    private String id;
    private String ordercode;
    private String ordertype;
    private String signclass;
    private String desc;
    private String combotype;
    private String phone;
    private String email;
    private String goodstitle;
    private String marks;
    private String money;
    private String uuid;
    private String extserv;
    /**
     * A primitive long, so an order built with the no-argument constructor holds 0 here until set.
     */
    private long creat_time;
    private String remark;
    /**
     * The int fields are status, redesign, iscomment, sendorder and hasInsuranceRedesign. They
     * default to 0 when unset, and each crosses the Parcel as a plain int.
     */
    private int status;
    private String title;
    private long completion_time;
    private int redesign;
    private int iscomment;
    private int sendorder;
    private String insuranceid;
    private int hasInsuranceRedesign;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getSignclass() {
        return signclass;
    }

    public void setSignclass(String signclass) {
        this.signclass = signclass;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCombotype() {
        return combotype;
    }

    public void setCombotype(String combotype) {
        this.combotype = combotype;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGoodstitle() {
        return goodstitle;
    }

    public void setGoodstitle(String goodstitle) {
        this.goodstitle = goodstitle;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getExtserv() {
        return extserv;
    }

    public void setExtserv(String extserv) {
        this.extserv = extserv;
    }

    public long getCreat_time() {
        return creat_time;
    }

    public void setCreat_time(long creat_time) {
        this.creat_time = creat_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public int getRedesign() {
        return redesign;
    }

    public void setRedesign(int redesign) {
        this.redesign = redesign;
    }

    public int getIscomment() {
        return iscomment;
    }

    public void setIscomment(int iscomment) {
        this.iscomment = iscomment;
    }

    public int getSendorder() {
        return sendorder;
    }

    public void setSendorder(int sendorder) {
        this.sendorder = sendorder;
    }

    public String getInsuranceid() {
        return insuranceid;
    }

    public void setInsuranceid(String insuranceid) {
        this.insuranceid = insuranceid;
    }


    public int getHasInsuranceRedesign() {
        return hasInsuranceRedesign;
    }

    public void setHasInsuranceRedesign(int hasInsuranceRedesign) {
        this.hasInsuranceRedesign = hasInsuranceRedesign;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public long getCompletion_time() {
        return completion_time;
    }

    public void setCompletion_time(long completion_time) {
        this.completion_time = completion_time;
    }

    /**
     * Returns 0 because no field is a file descriptor, so the Parcel needs no special content
     * flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the 13 strings from id to extserv, then creat_time, remark, the four ints
     * status to sendorder, insuranceid, hasInsuranceRedesign, title and completion_time. title and
     * completion_time go last even though they are declared earlier, and flags does not change the
     * output.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.ordercode);
        dest.writeString(this.ordertype);
        dest.writeString(this.signclass);
        dest.writeString(this.desc);
        dest.writeString(this.combotype);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.goodstitle);
        dest.writeString(this.marks);
        dest.writeString(this.money);
        dest.writeString(this.uuid);
        dest.writeString(this.extserv);
        // Written with writeLong to match readLong in the Parcel constructor. Writing a different
        // width here would shift every value that follows.
        dest.writeLong(this.creat_time);
        dest.writeString(this.remark);
        dest.writeInt(this.status);
        dest.writeInt(this.redesign);
        dest.writeInt(this.iscomment);
        dest.writeInt(this.sendorder);
        dest.writeString(this.insuranceid);
        dest.writeInt(this.hasInsuranceRedesign);
        dest.writeString(this.title);
        dest.writeLong(this.completion_time);
    }

    /**
     * Creates an order whose strings are null and numbers zero, ready to be filled through the
     * setters.
     */
    public MyOrder() {
    }

    /**
     * Restores an order from a Parcel produced by writeToParcel, reading each value in exactly the
     * order it was written. title and completion_time are taken from the tail, after
     * hasInsuranceRedesign.
     */
    protected MyOrder(Parcel in) {
        this.id = in.readString();
        this.ordercode = in.readString();
        this.ordertype = in.readString();
        this.signclass = in.readString();
        this.desc = in.readString();
        this.combotype = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.goodstitle = in.readString();
        this.marks = in.readString();
        this.money = in.readString();
        this.uuid = in.readString();
        this.extserv = in.readString();
        this.creat_time = in.readLong();
        this.remark = in.readString();
        this.status = in.readInt();
        this.redesign = in.readInt();
        this.iscomment = in.readInt();
        this.sendorder = in.readInt();
        this.insuranceid = in.readString();
        this.hasInsuranceRedesign = in.readInt();
        this.title = in.readString();
        this.completion_time = in.readLong();
    }

    /**
     * Lets Android rebuild MyOrder objects and arrays from a Parcel. The Parcelable contract
     * requires this field to be public, static, final and named CREATOR.
     */
    public static final Parcelable.Creator<MyOrder> CREATOR = new Parcelable.Creator<MyOrder>() {
        @Override
        public MyOrder createFromParcel(Parcel source) {
            return new MyOrder(source);
        }

        @Override
        public MyOrder[] newArray(int size) {
            return new MyOrder[size];
        }
    };
}
