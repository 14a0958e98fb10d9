package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.data.remote.base.ObservableManager;

/**
 * 占位请求参数构造类
 */
public class PlaceholderRequestParams extends ObservableManager {
}
