/*
 * Stand-in for FlutterBoost 0.x's BoostFlutterFragment (com.taobao.idlefish.flutterboost.containers): a
 * Fragment container of one Flutter page (getContainerName, getContainerParams) on the shared engine of
 * FlutterBoostPlugin. No Dart runs: its view is an empty FlutterView; onRegisterPlugins gets the engine's
 * plugin registry when the view is created, so the container can set its channels.
 */
package com.taobao.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.PluginRegistry;

public abstract class BoostFlutterFragment extends Fragment {
    private FlutterView flutterView;

    /** The Flutter page's route name. */
    public abstract String getContainerName();

    public abstract Map<String, String> getContainerParams();

    public abstract void onRegisterPlugins(PluginRegistry registry);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FlutterBoostPlugin plugin = FlutterBoostPlugin.singleton();
        flutterView = new FlutterView(inflater.getContext());
        flutterView.attachToFlutterEngine(plugin.engine());
        onRegisterPlugins(plugin.pluginRegistry());
        return flutterView;
    }

    /** The container's view, or null before onCreateView. */
    public FlutterView getFlutterView() {
        return flutterView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FlutterBoostPlugin.singleton().unregisterContainer(this);
    }
}
