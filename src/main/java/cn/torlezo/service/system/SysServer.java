/*
 * Spring calls setApplicationContext once the bean is built, which publishes this instance in a
 * static field; before that, getServer returns null. getBean returns null for a null or unknown
 * name instead of throwing.
 */
package cn.torlezo.service.system;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 按名称取Spring容器中的bean, 名称不存在时返回null
 */
public class SysServer implements ApplicationContextAware {
	private static SysServer server;
	private ApplicationContext context;

	public static SysServer getServer() {
		return server;
	}

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		this.context = context;
		server = this;
	}

	public Object getBean(String name) {
		return name != null && context.containsBean(name) ? context.getBean(name) : null;
	}
}
