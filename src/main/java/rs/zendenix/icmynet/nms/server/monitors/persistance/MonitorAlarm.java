package rs.zendenix.icmynet.nms.server.monitors.persistance;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.jobs.server.email.EmailBuilder;
import rs.zendenix.icmynet.jobs.server.email.EmailBuilderProvider;
import rs.zendenix.icmynet.jobs.server.email.EventEmailSender;
import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.model.login.User;
import rs.zendenix.icmynet.nms.server.monitors.alarms.NmsAlarmTrigger;

/**
 * Class for handling NMS alarms. For every alarm that is triggered (from inactive to active) or reset (from active to inactive),
 * email is generated and sent to user.
 */
public class MonitorAlarm {

	private static Logger logger = LogManager.getLogger(MonitorAlarm.class);
	
	private static final String UPDATE_ALARM_PERFORMANCE = "UPDATE nms.performance SET alarm = ? WHERE time = ?;";
	private static final String UPDATE_ALARM_EMAIL_PERFORMANCE = "UPDATE nms.performance SET alarm = ? , email = ? WHERE time = ?;";
	
	private List<Monitor> executedMonitors;
	private List<Monitor> disabledMonitors;
	private Date executionTime;
	private Connection connection;

	public MonitorAlarm(Connection connection, List<Monitor> executedMonitors, List<Monitor> disabledMonitors, Date executionTime) {
		this.connection = connection;
		this.executedMonitors = executedMonitors;
		this.disabledMonitors = disabledMonitors;
		this.executionTime = executionTime;
	}

	/**
	 * Times only the trigger check. When no alarm changed state, the alarm time is written at once
	 * on this connection. Otherwise a separate thread sends the emails and records both times, so
	 * this call returns without waiting for delivery.
	 */
	public void checkAlarmsAndNotifyUsers() {
		//start the timer for alarm check
		long start = System.currentTimeMillis();
				
		NmsAlarmTrigger trigger = new NmsAlarmTrigger(executedMonitors, disabledMonitors, executionTime);
		// check if some alarms have to be triggered
		trigger.checkForTriggeredAlarms();
		
		//stop the timer for alarm check
		long alarmTime = System.currentTimeMillis() - start;

		// get users with active alarms
		Map<Event, List<User>> newActiveAlarms = trigger.getNewActiveAlarms();

		// get users with inactive alarms
		Map<Event, List<User>> newInactiveAlarms = trigger.getNewInactiveAlarms();

		// no alarm changed its state
		if (newActiveAlarms.isEmpty() && newInactiveAlarms.isEmpty()) {
			
			//performance persist for alarm
			updatePerformance(executionTime, alarmTime);
			
		} else {

			//do the email sending in async manner
			EmailSenderThread runnable = new EmailSenderThread(newActiveAlarms, newInactiveAlarms, alarmTime, executionTime);
			// execute the method run from runnable object
			Thread thread = new Thread(runnable);
			thread.start();
		}
	}

	
	private void updatePerformance(Date callTime, long alarmTime){
		
		// persist the only alarm time without email time info
		if (connection != null) {
			try (PreparedStatement statement = connection.prepareStatement(UPDATE_ALARM_PERFORMANCE);) {

				// Durations are narrowed to int. Values up to Integer.MAX_VALUE ms (about 24.8
				// days) keep their value.
				statement.setInt(1, (int)alarmTime);
				statement.setTimestamp(2, new Timestamp(callTime.getTime()));
				
				//execute update
				statement.executeUpdate();

			} catch (SQLException e) {
				logger.error("Error updating nms.performance table",e);
			}
		}
	}

	/**
	 * Keeps references to the trigger's alarm maps and the timing values. It does not copy them.
	 */
	private class EmailSenderThread implements Runnable {

		private Map<Event, List<User>> newActiveAlarms;
		private Map<Event, List<User>> newInactiveAlarms;
		
		private long alarmTime;
		private Date executionTime;
		
		public EmailSenderThread(Map<Event, List<User>> newActiveAlarms, Map<Event, List<User>> newInactiveAlarms, long alarmTime, Date executionTime) {
			this.newActiveAlarms = newActiveAlarms;
			this.newInactiveAlarms = newInactiveAlarms;
			this.alarmTime = alarmTime;
			this.executionTime = executionTime;
		}

		public void run() {
			// send active and inactive alarm emails
			EmailBuilder nmsEmailBuilder = EmailBuilderProvider.getInstance("nms");
			EventEmailSender sender = new EventEmailSender(nmsEmailBuilder, newActiveAlarms,
					newInactiveAlarms);

			// start the timer
			long start = System.currentTimeMillis();

			// calculate rest of time in order to stay under 30s
			long sendTimeLimit = 30000L - alarmTime;

			// send the emails
			sender.sendEmails(sendTimeLimit);

			// stop the timer
			long emailTime = System.currentTimeMillis() - start;
			
			EntityManager em = null;
			Connection newConnection = null;
			
			try {

				// get entity manager
				em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

				// get the unwrapped connection
				newConnection = em.unwrap(Connection.class);

				//update performance DB table - alarm and email
				updatePerformance(newConnection, executionTime, alarmTime, emailTime);
				
			} catch (Exception e) {
				// Errors are logged and not rethrown, because nothing waits on this thread to
				// receive them.
				logger.error("", e);
			} finally {
				// The entity manager and the unwrapped connection are both released here, whether
				// or not the update succeeded.
				if(em != null){
					em.close();
				}
				
				try{
					if(newConnection != null){
						//close the unwrapped connection
						newConnection.close();
					}
				} catch(SQLException e){
					logger.error("Could not close connection", e);
				}
			}
			
		}
		
		/**
		 * Like the outer update, but this one takes the connection as a parameter and also writes
		 * the email time. The parameter order is alarm, email, timestamp.
		 */
		private void updatePerformance(Connection connection, Date callTime, long alarmTime, long emailTime){
			//persist alarm and email times
			// do not stop if anything went wrong
			if (connection != null) {
				try (PreparedStatement statement = connection.prepareStatement(UPDATE_ALARM_EMAIL_PERFORMANCE);) {

					statement.setInt(1, (int)alarmTime);
					statement.setInt(2, (int)emailTime);
					statement.setTimestamp(3, new Timestamp(callTime.getTime()));
					
					//execute update
					statement.executeUpdate();

				} catch (SQLException e) {
					logger.error("Error updating nms.performance table",e);
				}
			}
			
		}
	}
}
