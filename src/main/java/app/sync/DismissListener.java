/*
 * Dialog button listener whose click does nothing for any type. As a negative button it lets
 * AlertDialog close the dialog with no further effect.
 */
package app.sync;

import android.content.DialogInterface;

import systems.zendarex.easysms.MainActivity;

public final class DismissListener implements DialogInterface.OnClickListener {
    public final int type;

    public DismissListener(int type) {
        this.type = type;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                break;
            default:
                break;
        }
    }
}
