/*
 * Gives every fragment one order: inflate the layout, then, once the view exists, create the
 * presenter and run initAction. Toasts use the fragment's own context. The loading dialog is
 * handed to the host activity when that host implements BaseViewImpl and is skipped when it does
 * not. Restarts reuse BaseActivity.Screens and finish the host activity.
 */
package id.galtavan.android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of every fragment: inflates the layout, creates the presenter, then runs initAction.
 * Loading dialogs and restarts go through the host activity when it is a BaseActivity.
 */
public abstract class BaseFragment<P, V> extends Fragment implements BaseViewImpl {

    protected P presenter;

    protected abstract View onCreateLayout(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initAction(@NonNull View view);

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateLayout(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is made here, after the view exists, so it is null before then; each new
        // view made for the fragment gets a new presenter.
        presenter = createPresenter();
        initAction(view);
    }

    @Nullable
    private BaseViewImpl host() {
        // Null when the fragment is detached or its activity is not a BaseViewImpl; the dialog
        // calls are then skipped.
        return getActivity() instanceof BaseViewImpl ? (BaseViewImpl) getActivity() : null;
    }

    @Override
    public void showToast(String message) {
        // A detached fragment has no context, so the toast is dropped.
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingDialog() {
        if (host() != null) host().showLoadingDialog();
    }

    @Override
    public void hideLoadingDialog() {
        if (host() != null) host().hideLoadingDialog();
    }

    @Override
    public void restartLoginActivity() {
        restartTo(BaseActivity.Screens.LOGIN);
    }

    @Override
    public void restartMainActivity() {
        restartTo(BaseActivity.Screens.MAIN);
    }

    @Override
    public void openMaintenanceActivity() {
        restartTo(BaseActivity.Screens.MAINTENANCE);
    }

    @Override
    public void openUpdateActivity() {
        restartTo(BaseActivity.Screens.UPDATE);
    }

    private void restartTo(String screen) {
        // A detached fragment has no activity to start from or finish, so the call is ignored.
        if (getActivity() == null) return;
        startActivity(BaseActivity.Screens.restart(getActivity(), screen));
        getActivity().finish();
    }
}
