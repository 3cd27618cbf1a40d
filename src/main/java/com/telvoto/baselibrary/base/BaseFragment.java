/*
 * Keeps the attached context in mContext, and inflates the subclass layout without attaching it to
 * the container, since the fragment framework adds the returned view itself.
 */
package com.telvoto.baselibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment 基类：加载 getContentLayoutId() 布局，视图创建后依次调用 initWidget、initData。
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initWidget receives the inflated root, so subclasses can find their views before
        // initData runs.
        initWidget(view);
        initData();
    }

    protected abstract int getContentLayoutId();

    protected void initWidget(View root) {
    }

    protected void initData() {
    }

    /**
     * Both overloads delegate to BaseActivity, which adds FLAG_ACTIVITY_NEW_TASK when the context
     * is not an activity.
     */
    public static void runActivity(Context context, Class<?> cls) {
        BaseActivity.runActivity(context, cls, null);
    }

    public static void runActivity(Context context, Class<?> cls, Bundle bundle) {
        BaseActivity.runActivity(context, cls, bundle);
    }
}
