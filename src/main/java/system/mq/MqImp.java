/*
 * Sends and receives RabbitMQ messages for a product id, and runs a service method named in a
 * received message inside a transaction. sendRabbitMq builds connection settings from the product
 * id and configuration, packs a semicolon-separated head and a JSON body into a map, and publishes
 * it to a direct exchange. getRabbitMq starts a consumer thread on the same queue and exchange
 * names. actionImp takes such a map and reads bean and method from the head. It calls that method
 * by reflection on the unwrapped bean, then commits or rolls back.
 */
package system.mq;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.dao.MainDao;
import cn.torlezo.dynamicdatasource.DynamicDataSource;
import cn.torlezo.model.DynaBean;
import cn.torlezo.mq.RabbitMqConsumer;
import cn.torlezo.mq.RabbitMqProducer;
import cn.torlezo.service.BaseService;
import cn.torlezo.service.ParentService;
import cn.torlezo.service.system.SysServer;
import cn.torlezo.util.ConfigUtil;

import com.alibaba.fastjson.JSONArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.aop.framework.AdvisedSupport;
import org.springframework.aop.framework.AopProxy;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionStatus;

public class MqImp {


    private static final Log logger = LogFactory.getLog(MqImp.class);





    /**
     * 发送消息
     */
    public static void sendRabbitMq(String type,String pid,String aid,String action,
                                    JSONArray msgBody, DynaBean paramBean){
        // Declared outside the try so the finally block can close it; it stays null if the
        // constructor threw.
        RabbitMqProducer producer = null;
        try {
            DynaBean bean =new DynaBean();
            // Names come from pid: pid "p1" gives queue "p1queue", routing key "p1" and exchange
            // "exchange_p1_direct", the same names getRabbitMq uses.
            bean.set("QUEUENAME", pid+"queue");
            bean.set("HOSTNAME", ConfigUtil.get("rabbitmq.host"));
            bean.set("USERNAME", ConfigUtil.get("rabbitmq.username"));
            bean.set("PASSWORD", ConfigUtil.get("rabbitmq.password"));
            bean.set("PORT", 5672);
            bean.set("VIRTUALHOST", "/");
            bean.set("ROUTINGKEY", pid);
            bean.set("EXCHANGENAME","exchange_"+pid+"_direct");
            bean.set("EXCHANGETYPE", "direct");

            producer  = new RabbitMqProducer(bean);
            // Example: type "1", pid "p1", aid "userSvc", action "save" gives
            // "1;1;1;<uuid>;p1/userSvc/save"; actionImp splits on ';' and reads field 4 as the
            // path.
            StringBuffer msgSb=new StringBuffer();
            msgSb.append("1;");//消息有效期
            msgSb.append("1;");//消息优先级,暂不支持，预留
            msgSb.append(type+";");//消息类型 1 可靠性消息 0 -> 即时消息
            msgSb.append(UUID.randomUUID()+";");//生成 消息 标识
            msgSb.append(pid+"/");//产品
            msgSb.append(aid+"/");//应用标识（JavaBean）
            msgSb.append(action);//动作（JavaBean的方法名字）
            HashMap<String,Object> hm  = new HashMap<>();
            // HEAD holds the StringBuffer itself, and actionImp casts it back to StringBuffer, so
            // storing a String here would break that cast.
            hm.put("HEAD",msgSb);
            hm.put("BODY",msgBody);
            // PARAM is optional; without it actionImp builds its parameters from the head path.
            if(paramBean!=null){
                hm.put("PARAM",paramBean);
            }
            producer.sendMSGByExchange(hm);
        } catch (Exception e) {
            // Failures are only logged, so the caller gets no sign that the send failed.
            logger.error(e);
        } finally {
            //关闭连接
            if(producer != null){
                try {
                    producer.close();
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        }

    }

    /**
     * 按消息头中的动作调用对应服务的方法，并在事务中执行
     */
    public static void actionImp(String routingKey,Object obj){
        DynamicDataSource dynamicDataSource = (DynamicDataSource)SysServer.getServer().getBean("dynamicDataSource");
        BaseService baseService= (BaseService) SysServer.getServer().getBean("baseService");
        MainDao dao=(MainDao) SysServer.getServer().getBean("mainDao");
        // These casts and splits run before the try, so a map without a StringBuffer HEAD or a
        // head with too few fields throws to the caller instead of being logged.
        Map<String,Object> map= (HashMap) obj;
        StringBuffer  head= (StringBuffer) map.get("HEAD");
        String[] heads=head.toString().split(";");
        // paths[0] is the product, paths[1] the bean name, paths[2] the method name.
        String[] paths=heads[4].split("/");
        JSONArray paramJson= (JSONArray) map.get("BODY");
        DataSourceTransactionManager transactionManager=null;
        TransactionStatus status=null;
        try {
            DynaBean result=new DynaBean();
            DynaBean paramBean=new DynaBean();
            if(map.containsKey("PARAM")){
                paramBean= (DynaBean) map.get("PARAM");
            }else{
                // Default parameters: KEY "DynamicDS" picks the transaction manager, and P_APPID
                // copies SID so the bean named in the head is looked up.
                paramBean.setStr("KEY","DynamicDS");
                paramBean.set("ACT", paths[2]);
                paramBean.set("PRODUCTID",paths[0]);
                paramBean.set("SID", paths[1]);
                paramBean.setStr("P_APPID",paramBean.getStr("SID"));
            }

            Object lstn= SysServer.getServer().getBean(paramBean.getStr("P_APPID"));
            if(lstn == null){
                lstn= SysServer.getServer().getBean("PARENTSERVICE");
            }
            //获取代理对象实例
            ParentService listener = (ParentService) getJdkDynamicProxyTargetObject(lstn);
            Class ownerClass =listener.getClass();//获取对象所属的类
            Class[] argsClass =new Class[1];//构造类型参数
            argsClass[0] = RequestModel.class.getClass();

            Method[] methods=ownerClass.getMethods();
            for (Method method: methods){
                // Matching ignores case and the first match wins; if nothing matches, no method
                // runs and no transaction starts.
                if(method.getName().toUpperCase().equals(paths[2].toUpperCase())){
                    // The transaction starts only on a match, so the catch rolls back only when
                    // one was opened.
                    transactionManager=dynamicDataSource.getTransactionManager(paramBean.getStr("KEY"));
                    status=dynamicDataSource.getTransactionStatus(transactionManager);

                    RequestModel rm=baseService.getRequestModel(paramBean,null,null);
                    // The matched method must accept one RequestModel and return a ResponseModel,
                    // or invoke or the cast throws and the transaction is rolled back.
                    ResponseModel rs= (ResponseModel) method.invoke(listener,rm);
                    result=rs.getResult();
                    transactionManager.commit(status);
                    break;
                }
            }

        }catch (Exception e){
            // After logging and rollback the exception is swallowed.
            logger.error(e.getMessage(), e);
            if(transactionManager != null){
                transactionManager.rollback(status);
            }

        }

    }

    /**
     * 获取代理对象的实例
     */
    private static Object getJdkDynamicProxyTargetObject(Object proxy) throws Exception {
        // Objects that are not JDK proxies are returned unchanged.
        if(!java.lang.reflect.Proxy.isProxyClass(proxy.getClass())) return proxy;
        // Field h is declared on java.lang.reflect.Proxy, the superclass of every JDK proxy class;
        // its handler must be a Spring AopProxy with an "advised" field.
        Field h = proxy.getClass().getSuperclass().getDeclaredField("h");
        h.setAccessible(true);
        AopProxy aopProxy = (AopProxy) h.get(proxy);
        Field advised = aopProxy.getClass().getDeclaredField("advised");
        advised.setAccessible(true);
        Object target = ((AdvisedSupport)advised.get(aopProxy)).getTargetSource().getTarget();
        return target;

    }

    /**
     * Returns right after starting the consumer; each call starts another thread on the same
     * queue.
     */
    public static void getRabbitMq(String pid) {

       try {
           DynaBean bean =new DynaBean();
           bean.set("QUEUENAME", pid+"queue");
           bean.set("HOSTNAME", ConfigUtil.get("rabbitmq.host"));
           bean.set("USERNAME", ConfigUtil.get("rabbitmq.username"));
           bean.set("PASSWORD", ConfigUtil.get("rabbitmq.password"));
           bean.set("PORT", 5672);
           bean.set("VIRTUALHOST", "/");
           bean.set("ROUTINGKEY", pid);
           bean.set("EXCHANGENAME","exchange_"+pid+"_direct");
           bean.set("EXCHANGETYPE",  "direct");

           RabbitMqConsumer consumer = new RabbitMqConsumer(bean);
           Thread cuThread = new Thread(consumer);
           cuThread.start();
       }catch (Exception e){
           logger.error(e.getMessage(), e);
       }
    }
}
