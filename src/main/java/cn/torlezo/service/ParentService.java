package cn.torlezo.service;

import cn.torlezo.impl.sys.ServiceListener;

/**
 * 内置父级SERVER类。
 */
public class ParentService extends ServiceListener {
}
