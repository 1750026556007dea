/*
 * Lets the user pick a security question from a fixed list, type an answer and store both in
 * shared preferences. onCreate sets up the toolbar and then the form. InitComponant reads the
 * intent extra naming the calling screen, and that value decides what Submit does. When the caller
 * is the password-confirmation screen, Submit also marks the password as set, turns the app lock
 * on, opens the app list and clears the task. Any other non-empty caller only saves and closes,
 * and a missing caller shows an error and closes without saving.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.common.myUttils;
import com.zennolix.fingerprint.applockforall.privacy.utils.SpUtil;

import java.util.ArrayList;

public class SecurityQuestionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private Activity activity;
    private TextView tvSequrityQuestion, tvSubmit;
    private ImageView ivSelectDown;
    private EditText edtAnswer;
    private ArrayList<String> SequrityQuestionlist = new ArrayList<>();
    /**
     * Name of the screen that opened this one, taken from the intent extra. It becomes null when
     * the extra is absent, and Submit treats null the same as empty.
     */
    private String CheckFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);

        activity = this;
        InitTollBar();
        InitComponant();

    }

    /*----------------- Toll Bar work here -------------*/

    private void InitTollBar() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText(getString(R.string.sequrity_question));
    }

    private void InitComponant() {
        tvSequrityQuestion = (TextView) findViewById(R.id.tvSequrityQuestion);
        edtAnswer = (EditText) findViewById(R.id.edtAnswer);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        ivSelectDown = (ImageView) findViewById(R.id.ivSelectDown);
        // The dialog items and the first-time default question both come from this one list, so
        // they always agree.
        SequrityQuestionlist.addAll(Constant.SequrityQuestionList());
        tvSubmit.setOnClickListener(this);
        tvSequrityQuestion.setOnClickListener(this);
        ivSelectDown.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            CheckFrom = intent.getStringExtra(Constant.SEQURITY_CHECK_FROM);
        }

        // A previously saved question is shown again so the user can edit it. On first setup
        // nothing is saved, and the first list entry is shown instead.
        String sequrityquestion = SharedPrefrencesData.getStringName(Constant.SEQURITY_QUESTION);

        if (TextUtils.isEmpty(sequrityquestion)) {
            tvSequrityQuestion.setText(SequrityQuestionlist.get(0));
        } else {
            tvSequrityQuestion.setText(sequrityquestion);
        }
    }

    /*---------------------Submit Button for Waork here ----------*/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSelectDown:
                // The arrow icon forwards its tap to the question text, so both open the same
                // picker dialog.
                tvSequrityQuestion.performClick();
                break;
            case R.id.tvSequrityQuestion:

                // setItems needs a CharSequence array. The index passed to the item callback
                // points into this array, which keeps the chosen text in step with the list order.
                final CharSequence[] questionitem = SequrityQuestionlist.toArray(new CharSequence[SequrityQuestionlist.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(questionitem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        tvSequrityQuestion.setText(questionitem[item]);
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;

            case R.id.tvSubmit:

                // Both values are trimmed, so an answer of only spaces counts as empty and is
                // rejected below.
                String sequrityQuestion = tvSequrityQuestion.getText().toString().trim();
                String sequritAnswer = edtAnswer.getText().toString().trim();

                if (TextUtils.isEmpty(sequrityQuestion)) {
                    Constant.ShowCustomToast(activity, getString(R.string.select_your_security_question));
                } else if (sequrityQuestion.equalsIgnoreCase(getString(R.string.select_your_security_question))) {
                    Constant.ShowCustomToast(activity, getString(R.string.select_your_security_question));
                } else if (TextUtils.isEmpty(sequritAnswer)) {
                    Constant.ShowCustomToast(activity, getString(R.string.please_enter_sequrity));
                } else {

                    // Without a known caller nothing is saved. The user sees an error and the
                    // screen closes.
                    if (CheckFrom == null || CheckFrom.equalsIgnoreCase("")) {
                        Constant.ShowCustomToast(activity, getString(R.string.went_wrong));
                        finish();
                    } else if (CheckFrom.equalsIgnoreCase("SetPasswordConfirmActivity")) {

                        SharedPrefrencesData.SetStringName(Constant.SEQURITY_QUESTION, sequrityQuestion);
                        SharedPrefrencesData.SetStringName(Constant.SEQURITY_ANSWER, sequritAnswer);
                        // The setup-complete flag and the lock state are written only on this
                        // first-setup path.
                        SharedPrefrencesData.SetPasswordDone(Constant.SETPASSWORD_DONE, "Done");
                        SpUtil.getInstance().putBoolean("app_lock_state", true);
                        myUttils.hideKeyBoard(tvSubmit, activity);
                        startActivity(new Intent(activity, TopApplicationListActivity.class));
                        // finishAffinity closes this activity and the ones below it in the task,
                        // so pressing back from the app list cannot return to the setup screens.
                        ActivityCompat.finishAffinity(SecurityQuestionActivity.this);
                    } else {
                        // Any other caller only replaces the stored question and answer. The
                        // password flag and the lock state stay as they are.
                        SharedPrefrencesData.SetStringName(Constant.SEQURITY_QUESTION, sequrityQuestion);
                        SharedPrefrencesData.SetStringName(Constant.SEQURITY_ANSWER, sequritAnswer);
                        myUttils.hideKeyBoard(tvSubmit, activity);
                        finish();
                    }

                }
        }

    }

}
