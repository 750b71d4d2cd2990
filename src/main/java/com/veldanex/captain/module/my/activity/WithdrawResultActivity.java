/*
 * An empty BaseActivity subclass that adds no members or behaviour of its own.
 */
package com.veldanex.captain.module.my.activity;

import com.veldanex.captain.base.BaseActivity;

public class WithdrawResultActivity extends BaseActivity {

}
