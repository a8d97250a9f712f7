/*
 * Extends LabelDataStaticEntity, passing L and D through, and adds a field of caller-chosen type Q
 * for a QR-code image.
 */
package com.zalvafen.dzcj.beans;

public class LabelDataQRcodeImageStaticEntity<L, D, Q> extends LabelDataStaticEntity<L, D> {
    private Q qrcodeImage;

    public Q getQrcodeImage() {
        return qrcodeImage;
    }

    public void setQrcodeImage(Q qrcodeImage) {
        this.qrcodeImage = qrcodeImage;
    }
}
