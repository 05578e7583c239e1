/*
 * Replaces the stored homepage image. work copies the chosen file into the app files directory
 * under the jpg or png name, and onResult dismisses the dialog opened by onStart and reloads the
 * presenter's background.
 */
package app.player.logic;

import android.widget.Toast;

import app.task.CallbackTask;
import app.ui.dialog.LoadingDialog;
import app.util.FileUtils;

import com.android.pumpkinplayer.R;

/** Copies the homepage background image to internal storage. */
public class ReplaceHomepageCallback implements CallbackTask.Callback {

    public final HomePresenter presenter;
    public final LoadingDialog dialog;

    public ReplaceHomepageCallback(HomePresenter presenter, LoadingDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public void onStart() {
        dialog.show();
    }

    @Override
    public Object work(Object[] params) {
        String usbPath = ((String[]) params)[0];
        boolean result;
        String dir_internal = presenter.target.getContext().getFilesDir().getPath();
        // Both names are deleted first so that a stale jpg cannot shadow a newly copied png, since
        // loadBackground prefers jpg.
        FileUtils.delete(dir_internal + "/rt_homepage.jpg");
        FileUtils.delete(dir_internal + "/rt_homepage.png");
        // The extension test ignores case: .JPG counts as jpg, while .jpeg or any other ending is
        // stored under the png name.
        if(usbPath.toLowerCase().endsWith(".jpg"))
            result = FileUtils.copy(usbPath, dir_internal + "/rt_homepage.jpg");
        else
            result = FileUtils.copy(usbPath, dir_internal + "/rt_homepage.png");
        return result;
    }

    @Override
    public void onResult(Object result) {
        Boolean success = (Boolean) result;
        dialog.dismiss();
        if (success) {
            Toast.makeText(presenter.activity,
                    presenter.activity.getString(R.string.str_replace_homepage), Toast.LENGTH_SHORT).show();
        }
        // Runs after a failure too; with both files deleted, the mipmap is shown.
        presenter.loadBackground();
    }
}
