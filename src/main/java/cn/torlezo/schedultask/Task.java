/*
 * Base for scheduled jobs: a subclass implements execute, which receives the job's parameter map
 * and may throw.
 */
package cn.torlezo.schedultask;

import java.util.Map;

/**
 * 定时任务基类: 调度器按参数表调用 execute
 */
public abstract class Task {

	public abstract void execute(Map map) throws Exception;
}
