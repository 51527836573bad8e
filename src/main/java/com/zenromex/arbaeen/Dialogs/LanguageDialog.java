package com.zenromex.arbaeen.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.LanguageUtil;
import com.zenromex.arbaeen.Utils.SharedManager;

/**
 * English or Persian choice. Save stores the choice, applies it to the activity's locale, closes
 * the dialog and then reports the language ("en" or "fa") to the listener.
 */
public class LanguageDialog extends Dialog {

    private Activity activity;
    private LanguageListener listener;
    private String language;
    RadioButton rdBtn_english, rdBtn_persian;

    public interface LanguageListener {
        void onLanguageSelected(String language);
    }

    /**
     * @param cancelable whether back or a touch outside may close the dialog without a choice;
     *                   both callers pass false, so a language must be saved.
     */
    public LanguageDialog(Activity activity, LanguageListener listener, boolean cancelable) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_language_dialog);

        rdBtn_english = findViewById(R.id.rdBtn_english);
        rdBtn_persian = findViewById(R.id.rdBtn_persian);
        // As elsewhere in the app, any stored value other than "en" counts as Persian.
        selectLanguage(new SharedManager(activity).getLanguage().equalsIgnoreCase("en") ? "en" : "fa");

        View.OnClickListener english = v -> selectLanguage("en");
        View.OnClickListener persian = v -> selectLanguage("fa");
        findViewById(R.id.layout_english).setOnClickListener(english);
        rdBtn_english.setOnClickListener(english);
        findViewById(R.id.layout_persian).setOnClickListener(persian);
        rdBtn_persian.setOnClickListener(persian);

        findViewById(R.id.card_save_language_dialog).setOnClickListener(v -> {
            new SharedManager(activity).setLanguage(language);
            LanguageUtil.changeLanguage(activity, language);
            dismiss();
            listener.onLanguageSelected(language);
        });
    }

    private void selectLanguage(String language) {
        this.language = language;
        rdBtn_english.setChecked(language.equals("en"));
        rdBtn_persian.setChecked(language.equals("fa"));
    }
}
