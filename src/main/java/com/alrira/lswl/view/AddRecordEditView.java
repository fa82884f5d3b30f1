/*
 * One editable giver line for a record, inflated from view_add_record_edit. Its owner reads the
 * name and amount and decides when the delete button shows.
 */
package com.alrira.lswl.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alrira.lswl.R;

/**
 * 一条随礼人: name and amount inputs with a delete button.
 */
public class AddRecordEditView extends LinearLayout {
    public interface DeleteListener {
        void click();
    }

    /**
     * Public so that callers can fill or focus the inputs directly; getName and getMoney read
     * these same fields.
     */
    public EditText mxNameInput;
    public EditText mxMoneyInput;
    private final View deleteButton;

    public AddRecordEditView(Context context) {
        super(context);
        // Inflated with this as the root, so the layout's views become children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_add_record_edit, this);
        mxNameInput = findViewById(R.id.mx_name_input);
        mxMoneyInput = findViewById(R.id.mx_money_input);
        deleteButton = findViewById(R.id.mx_delete);
    }

    public String getName() {
        // The raw text, which may be empty; the amount is not parsed or checked here.
        return mxNameInput.getText().toString();
    }

    public String getMoney() {
        return mxMoneyInput.getText().toString();
    }

    public void showDeleteButton() {
        deleteButton.setVisibility(VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the inputs take the freed width.
     */
    public void hideDeleteButton() {
        deleteButton.setVisibility(GONE);
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        // Each call replaces the previous click handler.
        deleteButton.setOnClickListener(v -> deleteListener.click());
    }
}
