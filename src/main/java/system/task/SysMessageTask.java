/*
 * Scheduled job that has the SysMessageSocket singleton send its messages, with a start and an end
 * console line around the call.
 */
package system.task;

import cn.torlezo.schedultask.Task;
import cn.torlezo.util.DateUtils;

import java.io.IOException;
import java.util.Map;

import service.system.SysMessageSocket;

//定时任务执行类
public class SysMessageTask extends Task{

	@Override
	public void execute(Map map) throws Exception {
        String dateString = DateUtils.getDatetime();
        System.out.println(dateString+" SysMessageTask------------------》开始--执行定时任务" );

        SysMessageSocket socket = SysMessageSocket.getInstance();
		
		// An IOException from sendMsg is only printed, so the end line still prints.
		try {
			socket.sendMsg();
		} catch (IOException e) {
			e.printStackTrace();
		}
        System.out.println(dateString+" SysMessageTask------------------》结束--执行定时任务" );
	}

	
}
