/*
 * Base for RabbitMQ endpoints. The constructor connects to the given host, port and virtual host,
 * opens one channel and declares the durable, non-exclusive queue queueName, leaving connection,
 * channel and queueName for subclasses to use. closeRMConnection releases both.
 */
package cn.torlezo.mq;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public abstract class RabbitMqEndPointAbs {
    //消费者/生产者队列名称
    protected String queueName;

    //连接
    protected Connection connection ;
    //通道
    protected Channel channel;

    /**
     * 建立连接并声明持久化队列
     */
    public RabbitMqEndPointAbs(String queueName,String hostName,String userName,String password,int portNum,String virtualHost) throws IOException,TimeoutException {
        this.queueName=queueName;

        //1.创建一个ConnectionFactory工厂对象
        ConnectionFactory factory = new ConnectionFactory();

        //2.从工厂对象中获取Connection
        factory.setHost(hostName);
        // A null or empty user name or password leaves the factory's own default credential.
        if(userName!=null && userName.length() != 0){
            factory.setUsername(userName);
        }
        if(password!=null && password.length() != 0){
            factory.setPassword(password);
        }
        factory.setPort(portNum);
        factory.setVirtualHost(virtualHost);
        connection = factory.newConnection();

        // If creating the channel or declaring the queue fails, the already-open connection is
        // closed and the exception rethrown, so a failed constructor leaves no connection behind.
        try {
            //3.从Connecion连接中获取Channel
            channel = connection.createChannel();

            //4.声明一个队列：持久化、非排他、不自动删除、无额外参数
            channel.queueDeclare(queueName,true,false,false,null);
        } catch (IOException e) {
            //失败时关闭已打开的连接
            connection.close();
            throw e;
        }

    }

    /**
     * 关闭资源
     */
    public void closeRMConnection() throws IOException, TimeoutException {
        // The channel is closed before the connection that owns it.
        channel.close();
        connection.close();
    }
}
