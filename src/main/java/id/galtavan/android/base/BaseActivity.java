/*
 * Gives every screen one start-up order: set the layout, create the presenter, then run the
 * subclass's own setup, so views exist by the time the presenter and startingUpActivity use them.
 * It also implements the shared view actions: short toasts, one reusable blocking loading dialog,
 * hiding the keyboard, and jumps to the login, main, maintenance or update screen. Each jump
 * builds a new-task, clear-task intent from the nested Screens class and finishes the current
 * activity, so only the target screen is left. BaseFragment reuses the same Screens names and
 * intent builder.
 */
package id.galtavan.android.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import id.galtavan.android.R;

/**
 * Base of every screen: sets the layout, creates the presenter, then starts the screen.
 * Java, so that subclasses can read the presenter both as {@code presenter} and {@code getPresenter()}.
 */
public abstract class BaseActivity<P, V> extends AppCompatActivity implements BaseViewImpl {

    /**
     * Set in onCreate by createPresenter and null before then.
     */
    protected P presenter;
    /**
     * Made on the first showLoadingDialog call and reused after that, so one activity never holds
     * two loading dialogs.
     */
    private ProgressDialog loadingDialog;

    protected abstract int createLayout();

    protected abstract P createPresenter();

    protected abstract void startingUpActivity(@Nullable Bundle savedInstanceState);

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the presenter is made and before startingUpActivity runs, so
        // their findViewById calls find the views.
        setContentView(createLayout());
        presenter = createPresenter();
        startingUpActivity(savedInstanceState);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // The dialog cannot be cancelled, so back or an outside tap does not close it; only
            // hideLoadingDialog does.
            loadingDialog.setMessage(getString(R.string.lbl_loading));
            loadingDialog.setCancelable(false);
        }
        // Skipped while the activity is finishing, so no dialog is attached to a window that is
        // going away.
        if (!isFinishing()) loadingDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        // Does nothing when the dialog was never made or is already hidden, so callers may call it
        // any number of times.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void hideKeyboard() {
        android.view.View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog before the activity is destroyed keeps its window from outliving the
        // activity.
        hideLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void restartLoginActivity() {
        restartTo(Screens.LOGIN);
    }

    @Override
    public void restartMainActivity() {
        restartTo(Screens.MAIN);
    }

    @Override
    public void openMaintenanceActivity() {
        restartTo(Screens.MAINTENANCE);
    }

    @Override
    public void openUpdateActivity() {
        restartTo(Screens.UPDATE);
    }

    private void restartTo(String screen) {
        startActivity(Screens.restart(this, screen));
        // The current activity is finished once the new one is started, so it does not stay behind
        // the new task.
        finish();
    }

    /**
     * The screens the base opens, by class name, so that the base needs none of them to compile.
     */
    static final class Screens {
        static final String LOGIN = "id.galtavan.android.feature.login.LoginActivity";
        static final String MAIN = "id.galtavan.android.feature.main.MainActivity";
        static final String MAINTENANCE = "id.galtavan.android.feature.maintenance.MaintenanceActivity";
        static final String UPDATE = "id.galtavan.android.feature.update.UpdateActivity";

        static Intent restart(android.content.Context context, String screen) {
            Intent intent = new Intent();
            intent.setClassName(context, screen);
            // NEW_TASK with CLEAR_TASK drops every activity in the task, so back from the target
            // screen leaves the app instead of coming back here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return intent;
        }
    }
}
