/*
 * Shows a dialog with a QR code for the given url, generated in the constructor after BaseDialog
 * has bound ivQrcode.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import butterknife.BindView;

import com.callevex.tvseries.R;

public class OtherInputDialog extends BaseDialog {
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;

    public OtherInputDialog(Context context, String url) {
        super(context, R.layout.dialog_otherinput, R.style.dialog_login);
        generateQrCode(url);
    }

    /**
     * Encodes the text with a margin of one and the color from R.color.transform, then sets the
     * resulting bitmap on ivQrcode.
     */
    private void generateQrCode(String text) {

        Bitmap bitmap = new com.mylhyl.zxing.scanner.encode.QREncode.Builder(context)
                .setColor(context.getResources().getColor(R.color.transform))
                .setContents(text)
                .setMargin(1)
                .build()
                .encodeAsBitmap();
        ivQrcode.setImageBitmap(bitmap);
    }
}
