/*
 * Publishes Java-serialized HashMap messages as persistent messages to one exchange under one
 * routing key, and passes the connection settings to the parent class. Before each publish it
 * declares the durable exchange and binds the queue again, so even the first send on a fresh
 * broker has a route to the queue. close releases the connection.
 */
package cn.torlezo.mq;

import cn.torlezo.model.DynaBean;

import com.rabbitmq.client.MessageProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

/**
 * 生产者: 把消息(HashMap, Java序列化)发到交换机 EXCHANGENAME, 路由键 ROUTINGKEY
 */
public class RabbitMqProducer extends RabbitMqEndPointAbs {

	private String exchangeName;
	private String exchangeType;
	private String routingKey;

	/**
	 * mqBean: QUEUENAME, HOSTNAME, USERNAME, PASSWORD, PORT, VIRTUALHOST, ROUTINGKEY, EXCHANGENAME, EXCHANGETYPE
	 */
	public RabbitMqProducer(DynaBean mqBean) throws IOException, TimeoutException {
		super(mqBean.getStr("QUEUENAME"), mqBean.getStr("HOSTNAME"), mqBean.getStr("USERNAME"),
				mqBean.getStr("PASSWORD"), mqBean.getInt("PORT"), mqBean.getStr("VIRTUALHOST"));
		this.exchangeName = mqBean.getStr("EXCHANGENAME");
		this.exchangeType = mqBean.getStr("EXCHANGETYPE");
		this.routingKey = mqBean.getStr("ROUTINGKEY");
	}

	public void sendMSGByExchange(HashMap<String, Object> msg) throws IOException {
		channel.exchangeDeclare(exchangeName, exchangeType, true);
		// 队列在父类中已声明, 绑定后消费者未启动时消息也留在队列中
		channel.queueBind(queueName, exchangeName, routingKey);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(msg);
		out.close();
		// The body is one complete ObjectOutputStream stream, which is the form
		// RabbitMqConsumer.handle reads back with ObjectInputStream.
		channel.basicPublish(exchangeName, routingKey, MessageProperties.PERSISTENT_BASIC, bytes.toByteArray());
	}

	public void close() throws IOException, TimeoutException {
		closeRMConnection();
	}
}
