/*
 * Bundles a video URI string, an image URI string and a Bitmap into one holder whose fields are
 * set and read independently; any of them may stay null.
 */
package cn.valmevik.signtool.model;

import android.graphics.Bitmap;

public class ViewResult {
    private String videouri;
    private String imguri;
    private Bitmap bitmap;

    public String getVideouri() {
        return videouri;
    }

    public void setVideouri(String videouri) {
        this.videouri = videouri;
    }

    public String getImguri() {
        return imguri;
    }

    public void setImguri(String imguri) {
        this.imguri = imguri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
