/*
 * Gives every screen reflection-based view binding and a shared way to close. setContentView
 * inflates the layout, then walks the class chain from the concrete subclass up to BaseActivity,
 * excluding BaseActivity itself. It gives each ViewInject field the view with that id and wires
 * the field's click method by name. Registering on the EventBus in onCreate and unregistering in
 * onDestroy bracket the activity's life, so one FinishEvent post closes every open screen.
 */
package com.solvetia.ai.iplay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.solvetia.ai.iplay.model.FinishEvent;
import com.solvetia.ai.iplay.util.Logger;

import ev.player.dialog.ErrorDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: fills the {@link ViewInject} fields when the layout is set, and is on
 * the EventBus while it lives, finishing on {@link FinishEvent}.
 */
public class BaseActivity extends FragmentActivity {

    protected Logger logger = Logger.getInstance();

    protected Context context;

    protected ErrorDialog errorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs only through this overload; a layout set with setContentView(View) leaves
        // the ViewInject fields null.
        injectViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        finish();
    }

    private void injectViews() {
        // The walk stops at BaseActivity, so fields declared there or higher are never injected,
        // while a subclass of a subclass gets the fields of both levels.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                // A missing id gives null, which is still assigned, and the click binding is then
                // skipped.
                View view = findViewById(inject.id());
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (view != null && !inject.click().isEmpty()) {
                    bindClick(view, inject.click());
                }
            }
        }
    }

    private void bindClick(View view, String methodName) {
        try {
            // getMethod finds only public methods, inherited ones included, so a click handler
            // must be public and take a single View, like toggleEditMode(View).
            final Method method = getClass().getMethod(methodName, View.class);
            view.setOnClickListener(v -> {
                try {
                    method.invoke(this, v);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (NoSuchMethodException e) {
            // Throwing during setContentView makes a misspelt click name fail when the screen
            // opens rather than on the first tap.
            throw new IllegalStateException("no public " + methodName + "(View) in " + getClass(), e);
        }
    }
}
