/*
 * Generic base activity holding a presenter of its type parameter.
 */
package com.zennerix.ad.base;

public abstract class BaseActivity<T extends BasePresenter> extends BxmActivity {

    protected T mPresenter;
}
