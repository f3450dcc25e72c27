/*
 * Consumes one RabbitMQ queue. run declares the durable exchange, binds the queue with the routing
 * key and registers a consumer with manual acknowledgement. Each body is deserialized into a
 * HashMap, and the class of its HEAD entry picks the handler, which also receives the delivery's
 * routing key. Each delivery is acked in a finally block, so a message whose handling throws is
 * logged and dropped instead of being redelivered.
 */
package cn.torlezo.mq;

import cn.torlezo.model.DynaBean;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import system.mq.MqImp;

/**
 * 消费者: 队列 QUEUENAME 以 ROUTINGKEY 绑定到交换机 EXCHANGENAME, 收到的消息反序列化为 HashMap 后交给回调:
 * HEAD 为 StringBuffer 时 system.mq.MqImp.actionImp, HEAD 为 String 时 cn.torlezo.mq.MqServiceImp.actionImp
 */
public class RabbitMqConsumer extends RabbitMqEndPointAbs implements Runnable {

	private static final Log logger = LogFactory.getLog(RabbitMqConsumer.class);

	private String exchangeName;
	private String exchangeType;
	private String routingKey;

	/**
	 * Connection settings go to the parent constructor, where a missing PORT reads as 0 through
	 * getInt. The exchange settings are used only when run is called.
	 */
	public RabbitMqConsumer(DynaBean mqBean) throws IOException, TimeoutException {
		super(mqBean.getStr("QUEUENAME"), mqBean.getStr("HOSTNAME"), mqBean.getStr("USERNAME"),
				mqBean.getStr("PASSWORD"), mqBean.getInt("PORT"), mqBean.getStr("VIRTUALHOST"));
		this.exchangeName = mqBean.getStr("EXCHANGENAME");
		this.exchangeType = mqBean.getStr("EXCHANGETYPE");
		this.routingKey = mqBean.getStr("ROUTINGKEY");
	}

	@Override
	public void run() {
		try {
			channel.exchangeDeclare(exchangeName, exchangeType, true);
			channel.queueBind(queueName, exchangeName, routingKey);
			channel.basicConsume(queueName, false, new DefaultConsumer(channel) {
				@Override
				public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties,
						byte[] body) throws IOException {
					try {
						handle(envelope.getRoutingKey(), body);
					} finally {
						getChannel().basicAck(envelope.getDeliveryTag(), false);
					}
				}
			});
		} catch (IOException e) {
			// Only setup failures reach this point. run then returns without a retry, and the
			// queue is left with no consumer from this instance.
			logger.error("队列" + queueName + "消费者启动失败", e);
		}
	}

	// 消费者回调: 按消息头的类型交给 MqImp 或 MqServiceImp 处理, 异常只记日志
	private void handle(String key, byte[] body) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(body));
			// This cast is unchecked: a body that is not a HashMap throws ClassCastException,
			// which the catch below logs.
			HashMap<String, Object> map = (HashMap<String, Object>) in.readObject();
			in.close();
			Object head = map.get("HEAD");
			if (head instanceof StringBuffer) {
				MqImp.actionImp(key, map);
			} else if (head instanceof String) {
				MqServiceImp.actionImp(key, map);
			} else {
				logger.error("队列" + queueName + "收到无法识别的消息头: " + head);
			}
		} catch (Exception e) {
			logger.error("队列" + queueName + "处理消息异常", e);
		}
	}
}
