/*
 * Reports the result of an activation started from a MainFragment task: a toast on success or
 * failure, and on success it also closes the activation dialog of the owning fragment.
 */
package app.ui.fragment;

import com.garveria.audio.R;
import com.garveria.cziaudio.fragment.MainFragment;

import app.audio.common.ble.ActivationDialog;
import app.audio.util.ToastUtils;

public class ActivateListener implements ActivationDialog.ActivationCallback {

    public final MainFragment.ActivateHandler.ActivateTask owner;

    public ActivateListener(MainFragment.ActivateHandler.ActivateTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(this.owner.parent.fragment.getActivity()
                , this.owner.parent.fragment.getString(R.string.activate_success));
        // Only success closes the dialog; after a failure it stays open.
        this.owner.parent.fragment.activateDialog.dismiss();
    }

    @Override
    public void onFailure() {
        ToastUtils.showToast(this.owner.parent.fragment.getActivity()
                , this.owner.parent.fragment.getString(R.string.activate_fail));
    }
}
