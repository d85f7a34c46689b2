/*
 * Adds a search box above the inherited user list and uses one button both to search and to leave
 * the screen. The button's text is the only state: empty input shows cancel and any text shows
 * search. The clear icon empties the box, and that shows cancel again. A tapped user ends the
 * activity with RESULT_OK and the account.
 */
package com.norsaro.adscratch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.entity.EntAccount;

/**
 * describe:搜索用户Fragment (ActSearchUser)
 * The user list of FrgSearchUserX under its own search box; a tapped user's account goes back
 * to the caller under "result".
 */
public class FrgSearchUser extends FrgSearchUserX implements TextWatcher, View.OnClickListener {

    private EditText m_etKey;
    private RelativeLayout m_rlDelete;
    private Button m_btnOperation;

    /**
     * An empty Bundle is enough, so arguments are never null.
     */
    public FrgSearchUser() {
        // FrgSearchUserX.doBusiness reads the arguments.
        setArguments(new Bundle());
    }

    @Override
    public int bindLayout() {
        return R.layout.frg_search_user;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        m_etKey = (EditText) view.findViewById(R.id.et_key);
        m_rlDelete = (RelativeLayout) view.findViewById(R.id.rl_delete);
        m_btnOperation = (Button) view.findViewById(R.id.btn_operation);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        m_etKey.addTextChangedListener(this);
        m_rlDelete.setOnClickListener(this);
        m_btnOperation.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Same as ActSearchProject: the button's text is its state.
        if (TextUtils.isEmpty(m_etKey.getText().toString())) {
            m_rlDelete.setVisibility(View.GONE);
            m_btnOperation.setText(ActSearchProject.TXT_CANCEL);
        } else {
            m_rlDelete.setVisibility(View.VISIBLE);
            m_btnOperation.setText(ActSearchProject.TXT_SEARCH);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_operation:
                // The click is told apart only by the button's current text; any other text does
                // nothing.
                String strText = m_btnOperation.getText().toString();
                if (ActSearchProject.TXT_SEARCH.equals(strText)) {
                    // The keyboard is closed before the list starts loading.
                    mOperation.closeBoard();
                    // Search only shows while the box has text, so the key passed here is not
                    // empty.
                    reSearch(m_etKey.getText().toString());
                } else if (ActSearchProject.TXT_CANCEL.equals(strText)) {
                    getActivity().finish();
                }
                break;
            case R.id.rl_delete: // 删除内容
                // Emptying the box fires afterTextChanged, which hides this icon and turns the
                // button into cancel.
                m_etKey.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position with no user behind it gives null and is ignored.
        EntAccount account = (EntAccount) parent.getItemAtPosition(position);
        if (account != null) {
            Intent intent = new Intent();
            intent.putExtra("result", account.getAccount());
            // The result is set before finish so that the caller receives it.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
