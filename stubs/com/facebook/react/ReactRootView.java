// Stand-in for React Native's root view: with no JavaScript engine it shows the component's name and keeps its props.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.facebook.react.views.view.ReactViewGroup;

public class ReactRootView extends FrameLayout {
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    /** Shows the component: its content is one view that names it. */
    public void startReactApplication(String moduleName, Bundle initialProperties) {
        jsModuleName = moduleName;
        appProperties = initialProperties;
        ReactViewGroup content = new ReactViewGroup(getContext());
        TextView name = new TextView(getContext());
        name.setText(moduleName);
        content.addView(name);
        removeAllViews();
        addView(content);
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }

    public void setAppProperties(Bundle appProperties) {
        this.appProperties = appProperties;
    }
}
