/*
 * Subscribes a Redis listener to the channel named by MessageRun.CHANNEL_PREFIX plus the test
 * user's session id. It then drives a ProgressBar through popUp_ModalSelf, update and close as
 * that user, and checks the three messages that arrive. Each message is JSON with a type and a
 * body string that is itself JSON. The body fields are flattened into one line per message, so
 * both the order of the steps and the state each one carries are compared as one list. The
 * container is started before the work and destroyed in finally.
 */
package dravedor.erp.gotmodel.form.progressbar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ServletContextManager;
import dravedor.erp.framework.message.MessageRun;
import dravedor.erp.gotmodel.form.FormTestBase;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** A progress dialog's popUp, update and close reach the user's session as messages. */
class ProgressBarTest extends FormTestBase {

	@Test
	void progressReachesTheUsersSession() throws Exception {
		// Filled by the listener and drained here; poll with a timeout ends the wait for a message
		// after five seconds instead of blocking.
		BlockingQueue<String> received = new LinkedBlockingQueue<>();
		RedisMessageListenerContainer container = new RedisMessageListenerContainer();
		// The connection factory comes from the running web application context, so the listener
		// reads the same Redis the progress bar writes to.
		container.setConnectionFactory(WebApplicationContextUtils
				.getRequiredWebApplicationContext(ObjectContainer.getInstance(ServletContextManager.class).getServletContext())
				.getBean(RedisConnectionFactory.class));
		// messages handed to the listener in the order they arrive
		container.setTaskExecutor(new org.springframework.core.task.SyncTaskExecutor());
		// Subscribing runs on its own thread, so start() returns while the subscription is made in
		// the background.
		container.setSubscriptionExecutor(new org.springframework.core.task.SimpleAsyncTaskExecutor());
		container.addMessageListener((message, pattern) -> received.add(new String(message.getBody(), StandardCharsets.UTF_8)),
				new ChannelTopic(MessageRun.CHANNEL_PREFIX + sessionId));
		// The container is built by hand here, so afterPropertiesSet has to be called before
		// start.
		container.afterPropertiesSet();
		container.start();
		try {
			asUser(() -> {
				ProgressBar bar = new ProgressBar("导入", 10, "开始");
				bar.popUp_ModalSelf();
				bar.update(4, "第4条");
				bar.close();
				return null;
			});
			List<String> bodies = new ArrayList<>();
			for (int i = 0; i < 3; i++) {
				JSONObject message = JSON.parseObject(received.poll(5, TimeUnit.SECONDS));
				assertEquals("ProgressBar", message.getString("type"));
				JSONObject body = JSON.parseObject(message.getString("body"));
				bodies.add(String.join(" ", body.getString("cmd"), body.getString("modal"), body.getString("closeable"), body.getString("title"),
						body.getString("loaded") + "/" + body.getString("total"), body.getString("text")));
			}
			// On close, loaded stays at 4/10 and the text at the last update's text, so close
			// resends the latest state with only cmd changed; closeable is false in all three
			// messages.
			assertEquals(List.of("popUp modalSelf false 导入 0/10 开始", "update modalSelf false 导入 4/10 第4条", "close modalSelf false 导入 4/10 第4条"), bodies);
		} finally {
			container.destroy();
		}
	}
}
