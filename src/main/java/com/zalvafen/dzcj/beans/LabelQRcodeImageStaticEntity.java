/*
 * Extends LabelStaticEntity with label type L and adds a qrcodeImage field whose type Q the caller
 * picks.
 */
package com.zalvafen.dzcj.beans;

public class LabelQRcodeImageStaticEntity<L, Q> extends LabelStaticEntity<L> {
    private Q qrcodeImage;

    public Q getQrcodeImage() {
        return qrcodeImage;
    }

    public void setQrcodeImage(Q qrcodeImage) {
        this.qrcodeImage = qrcodeImage;
    }
}
