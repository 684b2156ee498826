package com.alvalix.videostatus.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.alvalix.videostatus.R;

/**
 * Puts the layout views into UploadFragment's fields and attaches the click handlers:
 * btnUploadVideo calls onViewClicked and btnSubmit calls uploadVideo.
 */
public class UploadFragment_ViewBinding implements Unbinder {
    private View viewBtnUploadVideo;
    private View viewBtnSubmit;

    public UploadFragment_ViewBinding(final UploadFragment fragment, View source) {
        fragment.ivVideo = c.b(source, R.id.ivVideo, "field 'ivVideo'", AppCompatImageView.class);
        fragment.tvVideo = c.b(source, R.id.tvVideo, "field 'tvVideo'", AppCompatTextView.class);
        fragment.edtTitle = c.b(source, R.id.edtTitle, "field 'edtTitle'", AppCompatEditText.class);
        // Each button id is looked up once, so the field and the view carrying the listener are
        // the same instance.
        View view = c.a(source, R.id.btnUploadVideo, "field 'btnUploadVideo' and method 'onViewClicked'");
        fragment.btnUploadVideo = c.a(view, R.id.btnUploadVideo, "field 'btnUploadVideo'", AppCompatButton.class);
        viewBtnUploadVideo = view;
        viewBtnUploadVideo.setOnClickListener(new b() {
            public void a(View p0) {
                fragment.onViewClicked(p0);
            }
        });
        view = c.a(source, R.id.btnSubmit, "field 'btnSubmit' and method 'uploadVideo'");
        fragment.btnSubmit = c.a(view, R.id.btnSubmit, "field 'btnSubmit'", AppCompatButton.class);
        viewBtnSubmit = view;
        viewBtnSubmit.setOnClickListener(new b() {
            public void a(View p0) {
                fragment.uploadVideo(p0);
            }
        });
    }

}
