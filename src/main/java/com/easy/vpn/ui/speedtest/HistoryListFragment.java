/*
 * Shows stored speed-test results in a RecyclerView and lets the user open, share or delete one of
 * them, or clear them all. Reads and deletes go through the database DAO as Rx calls that run on
 * the io scheduler and deliver on the main thread. Each call's handle goes into one
 * CompositeDisposable, which onDestroy disposes. The results list is the only backing store: every
 * load or delete changes it in place and then notifies the adapter, and positions from item clicks
 * and popup menus index straight into it.
 */
package com.easy.vpn.ui.speedtest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easy.vpn.persistence.AppDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import adapter.HistoryAdapter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import data.testresult.TestResult;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import com.easy.vpn.R;

public class HistoryListFragment extends Fragment {

    /**
     * Collects the handles of every load and delete; once it is disposed in onDestroy, pending DAO
     * results are no longer delivered to this fragment.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private AppDatabase database;
    /**
     * Created once and refilled in place rather than replaced, so the list given to the adapter in
     * onViewCreated stays the one that loads and deletes update.
     */
    private List<TestResult> results = new ArrayList<>();

    private RecyclerView recyclerView;
    private HistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The database is fetched here because loadResults, deleteItem and clearHistory all need
        // it, and onResume can only call loadResults after the view exists.
        database = AppDatabase.getInstance(getActivity());
        View v = inflater.inflate(R.layout.fragment_history_list, container, false);
        TextView emptyView = v.findViewById(R.id.empty);
        emptyView.setText(R.string.empty_test_history);
        return v;
    }

    @Override
    public void onDestroy() {
        // Guards against disposing twice; disposing the composite also cancels any load or delete
        // still running.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Results are re-read on every onResume call, and each call adds one more handle to the bag.
        loadResults();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        // The adapter is built over the shared results list, and its callbacks report positions in
        // that list.
        adapter = new HistoryAdapter(results);
        adapter.setListener(new HistoryAdapter.Listener() {
            @Override
            public void onItemMenuClick(View view, int position) {
                showItemMenu(view, position);
            }

            @Override
            public void onItemClick(int position) {
                // The position is read against results at click time, so it matches only as long
                // as the adapter has been notified of every change to the list.
                TestResult result = results.get(position);
                SpeedResultActivity.launch(getContext(), result, false);
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(view.getContext());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_history_list);
        // The toolbar listener returns onClearMenuItem's boolean, so items other than action_clear
        // are reported as not handled.
        toolbar.setOnMenuItemClickListener(item -> onClearMenuItem(item));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation closes the whole host activity rather than popping a fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * Runs getAll as a Single and swaps the list contents only on success; a failed read leaves
     * the current list and adapter untouched.
     */
    public void loadResults() {
        Disposable disposable = database.testResultDao().getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<TestResult>>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(List<TestResult> testResults) {
                        // Clears before adding so that a repeated load, such as the one on every
                        // resume, does not duplicate rows.
                        results.clear();
                        results.addAll(testResults);
                        // The null check covers a call made before onViewCreated has created the
                        // adapter.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Called only after the DAO delete completes, so the row leaves the screen once it is gone
     * from storage; the position is the one captured when the popup menu was opened.
     */
    private void onItemDeleted(int position) {
        results.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void onAllDeleted() {
        results.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * The position comes from the item popup and passes through the confirm dialog unchanged, so
     * it indexes results as they were when the menu opened.
     */
    private void deleteItem(int position) {
        final TestResult result = results.get(position);
        // A null entry at that position skips the delete entirely and issues no DAO call.
        if (result == null) {
            return;
        }
        // The delete runs on the io scheduler, and the list is updated on the main thread through
        // onItemDeleted once it completes.
        Disposable disposable = database.testResultDao().delete(results.get(position))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onItemDeleted(position));

        disposables.add(disposable);
    }

    /**
     * Deletes every stored result and then empties the in-memory list through onAllDeleted, so the
     * screen matches storage.
     */
    private void clearHistory() {
        Disposable disposable = database.testResultDao().deleteAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onAllDeleted());

        disposables.add(disposable);
    }

    /**
     * Returns true only for action_clear, which opens the clear-all confirmation.
     */
    private boolean onClearMenuItem(final MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            confirmClearAll();
            return true;
        }
        return false;
    }

    private static void dismissDialog(DialogInterface dialog, int whichButton) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    private static void dismissDialogQuietly(DialogInterface dialog, int whichButton) {

    }

    /**
     * Routes the item popup's choices using the position bound when showItemMenu built the popup;
     * delete goes through a confirm dialog, while share acts at once.
     */
    private boolean onItemMenuSelected(final int position, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete_item:
                confirmDeleteItem(position);
                return true;
            case R.id.action_share_item:
                shareResult(position);
                return true;
            default:
                return false;
        }
    }

    private void shareResult(int position) {
        TestResult result = results.get(position);

        final Context context = getContext();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        // The pattern gives day/month/two-digit year and 24-hour time, formatted in the device's
        // default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy HH:mm");
        String date = formatter.format(result.getTestTime());
        String message = context.getString(R.string.share_format, date, result.getDownloadSpeed(), result.getUploadSpeed());
        String featureName = context.getString(R.string.func_speed_test);
        message += " " + context.getString(R.string.share, featureName);
        // The shared text is the share_format sentence (date, download and upload speed), then the
        // share string naming the speed-test feature, then a store listing address built from this
        // app's package name on a new line.
        sendIntent.putExtra(Intent.EXTRA_TEXT, message +
                "\n"
                + "https://play.google.com/store/apps/details?id="
                + context.getPackageName());
        sendIntent.setType("text/plain");

        // If no app can handle ACTION_SEND text, a toast is shown and the chooser is never
        // started.
        if (sendIntent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "Operation failed.", Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_title)));
    }

    private void confirmClearAll() {
        // With nothing listed there is nothing to clear, so no dialog is shown.
        if (results.isEmpty()) {
            return;
        }

        // use a custom theme
        int theme = R.style.MaterialDialogTheme;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), theme);

        builder.setTitle(R.string.delete_all_history)
                .setMessage(R.string.warning_delete)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        clearHistory();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, whichButton) -> dismissDialog(dialog, whichButton));

        builder.create().show();
    }

    private void confirmDeleteItem(final int position) {
        // use a custom theme
        int theme = R.style.MaterialDialogTheme;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), theme);

        builder.setTitle(R.string.delete_item)
                .setMessage(R.string.warning_delete)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the OK button deletes; the cancel handler does nothing beyond the
                        // dialog closing itself.
                        deleteItem(position);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, whichButton) -> dismissDialogQuietly(dialog, whichButton));

        builder.create().show();
    }

    /**
     * Builds a popup anchored to the tapped row's view from menu_history_item; the lambda captures
     * this row's position for onItemMenuSelected.
     */
    private void showItemMenu(View view, int position) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_history_item, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> onItemMenuSelected(position, item));
        popup.show();
    }
}
