/*
 * Stand-in for FlutterBoost 1.x's FlutterFragment (com.idlefish.flutterboost.containers): a Fragment
 * showing one Flutter page (its URL and params are the "url" and "params" arguments) on the shared
 * FlutterBoost engine. No Dart runs: the view is an empty FlutterView, configureFlutterEngine lets a
 * subclass set its channels on the engine, and back closes the page (its Activity), as the Dart side
 * does for a page's root route.
 */
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.idlefish.flutterboost.FlutterBoost;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragment extends Fragment {
    static final String ARG_URL = "url";
    static final String ARG_PARAMS = "params";

    private FlutterEngine flutterEngine;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        flutterEngine = FlutterBoost.instance().engineProvider();
        configureFlutterEngine(flutterEngine);
    }

    /** Called once the fragment is attached to the shared engine. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FlutterView flutterView = new FlutterView(inflater.getContext());
        flutterView.attachToFlutterEngine(flutterEngine);
        return flutterView;
    }

    public void onBackPressed() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public static class NewEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;
        private String url = "";
        private HashMap<String, Object> params = new HashMap<>();

        public NewEngineFragmentBuilder() {
            this(FlutterFragment.class);
        }

        public NewEngineFragmentBuilder(Class<? extends FlutterFragment> subclass) {
            fragmentClass = subclass;
        }

        public NewEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineFragmentBuilder params(Map<String, ?> params) {
            this.params = params == null ? new HashMap<>() : new HashMap<>(params);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            T fragment;
            try {
                fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not instantiate FlutterFragment subclass ("
                        + fragmentClass.getName() + ")", e);
            }
            Bundle arguments = new Bundle();
            arguments.putString(ARG_URL, url);
            arguments.putSerializable(ARG_PARAMS, params);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
