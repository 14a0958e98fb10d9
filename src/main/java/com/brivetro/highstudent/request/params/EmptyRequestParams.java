package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.data.remote.base.ObservableManager;

/**
 * 空请求参数构造类
 */
public class EmptyRequestParams extends ObservableManager {
}
