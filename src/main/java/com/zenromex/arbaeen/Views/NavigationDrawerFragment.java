/*
 * Builds the side drawer menu: it inflates the menu layout, shows a flag for the stored language,
 * and wires each row to close the drawer and then open the privacy page, app rating, downloads
 * screen, a language picker or a clear-cache confirmation. The hosting activity must call
 * setUpNavigation before any row is tapped, because every row handler goes through setupClose,
 * which reads the drawer stored there. Picking a language recreates the activity. Confirming the
 * cache dialog deletes download records, empties the audio cache and shows a custom toast.
 */
package com.zenromex.arbaeen.Views;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.zenromex.arbaeen.Activities.DownloadsActivity;
import com.zenromex.arbaeen.DataBase.DatabaseRepository;
import com.zenromex.arbaeen.Dialogs.LanguageDialog;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.AudioCache;
import com.zenromex.arbaeen.Utils.SharedManager;
import com.zenromex.arbaeen.Utils.Utils;

import java.util.Objects;

public class NavigationDrawerFragment extends Fragment {

    public static final String TAG = NavigationDrawerFragment.class.getSimpleName();
    LinearLayout mLayout_close, mLayout_rate, mLayout_privacy,mLayout_select_lang, mLayout_clear_cash,mLayout_downloads;
    private boolean isEnglish;
    ImageView img_lang;
    /**
     * Null until setUpNavigation runs; setupClose dereferences it without a check.
     */
    private DrawerLayout mDrawerLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        initViews(view);

        // Any stored value other than "en" in some casing selects the Persian flag. For example,
        // "EN" becomes "en" and shows flag_en, while "ar" shows flag_fa.
        String strLang = new SharedManager(getActivity()).getLanguage().toLowerCase();
        img_lang.setImageResource(strLang.equalsIgnoreCase("en") ? R.drawable.flag_en : R.drawable.flag_fa);
        isEnglish = strLang.equalsIgnoreCase("en");

        mLayout_close.setOnClickListener(v -> setupClose());

        mLayout_privacy.setOnClickListener(v -> {
            setupClose();
            Utils.privacyPolicy(getActivity());
        });

        mLayout_rate.setOnClickListener(v -> {
            setupClose();
            Utils.openAppRating(getActivity());
        });

        mLayout_clear_cash.setOnClickListener(v -> {
            setupClose();
            clearCacheDialog();
        });

        mLayout_downloads.setOnClickListener(v -> {
            setupClose();
            startActivity(new Intent(getContext(), DownloadsActivity.class));
        });

        mLayout_select_lang.setOnClickListener(v -> {
            setupClose();
            showLanguageDialog();
        });

        return view;
    }

    private void initViews(View view) {

        mLayout_close = view.findViewById(R.id.mLayout_close);

        mLayout_rate = view.findViewById(R.id.mLayout_rate);
        mLayout_privacy = view.findViewById(R.id.mLayout_privacy);
        mLayout_select_lang = view.findViewById(R.id.mLayout_select_lang);
        mLayout_clear_cash = view.findViewById(R.id.mLayout_clear_cash);
        mLayout_downloads = view.findViewById(R.id.mLayout_downloads);

        img_lang = view.findViewById(R.id.img_lang);
    }

    public void showLanguageDialog() {
        // The callback ignores the chosen language and just recreates the host activity so all its
        // views are rebuilt.
        LanguageDialog languageDialog = new LanguageDialog(requireActivity(), language -> {
            getActivity().recreate();
        }, false);
        Window window = languageDialog.getWindow();
        // The transparent window background lets only the dialog's own layout show; requireNonNull
        // throws if the dialog has no window yet.
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        languageDialog.show();
    }

    public void setUpNavigation(DrawerLayout mDrawerLayout, Toolbar mToolbar) {
        this.mDrawerLayout = mDrawerLayout;
        // The toggle links the toolbar's navigation button to the drawer. Both the open and close
        // accessibility descriptions reuse R.string.delete.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, mToolbar, R.string.delete, R.string.delete) {
            // Invalidating the options menu on open and close makes the activity rebuild its
            // toolbar menu for the new drawer state.
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };
        // setDrawerListener replaces any listener previously set through this same method.
        mDrawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Only the drawer at the END edge is checked. Nothing happens when it is already closed.
     */
    private void setupClose() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
    }


    private void clearCacheDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        // The view is inflated with a null root because the dialog supplies its own parent through
        // setView.
        View dialogView = getLayoutInflater().inflate(R.layout.clear_cach_dialog, null);
        alert.setView(dialogView);
        alert.setCancelable(true);

        LinearLayout lOk = dialogView.findViewById(R.id.lOk);
        LinearLayout lCancel = dialogView.findViewById(R.id.lCancel);

        final AlertDialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lCancel.setOnClickListener(v -> dialog.dismiss());
        // The dialog is dismissed first, then stored download records and the audio cache are
        // cleared, and only then is the confirmation toast shown.
        lOk.setOnClickListener(v -> {
            dialog.dismiss();
            new DatabaseRepository(getActivity().getApplication()).deleteDownloads();
            AudioCache.empty_simpleCache();
            showToast(getResources().getString(R.string.cash_clear));
        });
        dialog.show();

    }

    public void showToast(String message) {
        try {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // The root passed here is looked up in the activity's view tree. When no such view
            // exists, the toast layout is inflated unattached.
            View layout = inflater.inflate(R.layout.toast_layout,
                    getActivity().findViewById(R.id.toast_layout_root));

            TextView text = layout.findViewById(R.id.txtCustomToast);
            text.setText(message);

            Toast toast = new Toast(getActivity());
            // The toast is centred horizontally and vertically, then shifted 40 pixels down.
            toast.setGravity(Gravity.CENTER, 0, 40);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
