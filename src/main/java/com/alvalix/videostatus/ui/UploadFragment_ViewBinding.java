/*
 * Attaches the fragment's views by id when ButterKnife.bind is called with the fragment and its
 * root view, and routes clicks on the two buttons to onViewClicked and uploadVideo. Each lookup is
 * required, so a layout missing any of these ids fails at bind time with the quoted field name in
 * the message. DebouncingOnClickListener ignores further clicks until the current one has been
 * handled, which keeps a double tap from starting two pickers or two uploads.
 */
package com.alvalix.videostatus.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvalix.videostatus.R;

public class UploadFragment_ViewBinding implements Unbinder {
    private View viewBtnUploadVideo;
    private View viewBtnSubmit;

    public UploadFragment_ViewBinding(final UploadFragment fragment, View source) {
        fragment.ivVideo = Utils.findRequiredViewAsType(source, R.id.ivVideo, "field 'ivVideo'", AppCompatImageView.class);
        fragment.tvVideo = Utils.findRequiredViewAsType(source, R.id.tvVideo, "field 'tvVideo'", AppCompatTextView.class);
        fragment.edtTitle = Utils.findRequiredViewAsType(source, R.id.edtTitle, "field 'edtTitle'", AppCompatEditText.class);
        // The button is fetched once as a View and then cast, so the same view gets both the field
        // and the click listener.
        View view = Utils.findRequiredView(source, R.id.btnUploadVideo, "field 'btnUploadVideo' and method 'onViewClicked'");
        fragment.btnUploadVideo = Utils.castView(view, R.id.btnUploadVideo, "field 'btnUploadVideo'", AppCompatButton.class);
        viewBtnUploadVideo = view;
        viewBtnUploadVideo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'uploadVideo'");
        fragment.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", AppCompatButton.class);
        viewBtnSubmit = view;
        viewBtnSubmit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.uploadVideo(p0);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
