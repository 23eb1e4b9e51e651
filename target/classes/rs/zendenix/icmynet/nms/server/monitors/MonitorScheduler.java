package rs.zendenix.icmynet.nms.server.monitors;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;

import rs.zendenix.icmynet.manager.nms.MonitorGrain;
import rs.zendenix.icmynet.nms.server.monitors.persistance.MonitorAggregator;
import rs.zendenix.icmynet.nms.server.monitors.persistance.MonitorDatabaseCleaner;

/**
 * Owns one Quartz scheduler for three jobs in the "monitoring" group and listens to all of them.
 * The 30-second monitoring job triggers the aggregator, and the aggregator triggers cleanup.
 */
public class MonitorScheduler implements JobListener {

    private static final String SCHEDULER_IDENT = "scheduler";
    private static final String TRIGGER_IDENT = "_trigger";
    private static final String MONITORING_GROUP = "monitoring";
    private static final String AGGREGATOR = "aggregator";
    private static final String CLEANUP = "cleanup";

    private static final Logger logger = LogManager.getLogger(MonitorScheduler.class);

    private Scheduler monitoringScheduler;

    private Date writeTime;
    private Date cleanUpTime;

    public MonitorScheduler() throws SchedulerException {
        init();
    }

    private void init() throws SchedulerException {
        logger.info("MonitoringScheduler starting");

        Properties properties = new Properties();
        properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "Monitor_Scheduler");
        properties.setProperty(StdSchedulerFactory.PROP_SCHED_SKIP_UPDATE_CHECK, "true");
        // With a single worker thread the jobs never overlap, so a newer monitoring run cannot
        // replace writeTime while the aggregator reads it.
        properties.setProperty("org.quartz.threadPool.threadCount", "1");
        properties.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");

        monitoringScheduler = new StdSchedulerFactory(properties).getScheduler();
        monitoringScheduler.start();

        JobDetail monitoringJob = JobBuilder.newJob(MonitoringPeriodJob.class).withIdentity(SCHEDULER_IDENT, MONITORING_GROUP).build();

        Trigger monitoringTrigger = TriggerBuilder.newTrigger()
                .withIdentity(MONITORING_GROUP + TRIGGER_IDENT, MONITORING_GROUP)
                .withSchedule(CronScheduleBuilder.cronSchedule("0/30 * * * * ?"))
                .forJob(SCHEDULER_IDENT, MONITORING_GROUP)
                .build();

        // Durable and without a trigger, so Quartz keeps it stored and it runs only when
        // jobWasExecuted calls triggerJob.
        JobDetail aggregateJob = JobBuilder.newJob(MonitorAggregator.class).withIdentity(AGGREGATOR, MONITORING_GROUP).storeDurably().build();
        monitoringScheduler.addJob(aggregateJob, false);

        JobDetail cleanupJob = JobBuilder.newJob(MonitorDatabaseCleaner.class).withIdentity(CLEANUP, MONITORING_GROUP).storeDurably().build();
        monitoringScheduler.addJob(cleanupJob, false);

        monitoringScheduler.scheduleJob(monitoringJob, monitoringTrigger);
        monitoringScheduler.getListenerManager().addJobListener(this, GroupMatcher.jobGroupEquals(MONITORING_GROUP));
    }

    public void destroy() throws SchedulerException {
        if (monitoringScheduler != null) {
            logger.info("MonitoringScheduler stopping");
            // shutdown() does not wait for a running job to finish.
            monitoringScheduler.shutdown();
        }
    }

    @Override
    public String getName() {
        return "MonitoringListener";
    }

    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
        String jobName = context.getJobDetail().getKey().getName();

        if (SCHEDULER_IDENT.equals(jobName)) {
            // This is the scheduled fire time, not the actual one, so its seconds stay 0 or 30
            // even if the thread starts late.
            writeTime = context.getScheduledFireTime();
            context.put(MonitoringPeriodJob.EXECUTION_TIME, writeTime);
        } else if (AGGREGATOR.equals(jobName)) {
            boolean aggregateG1toG2 = shouldAggregate(writeTime, MonitorGrain.TWO);
            // The coarser level is attempted only on runs that also aggregate the finer one.
            boolean aggregateG2toG3 = aggregateG1toG2 && shouldAggregate(writeTime, MonitorGrain.THREE);

            // The aggregator gets the fire time of the monitoring run that triggered it, not its
            // own.
            context.put(MonitoringPeriodJob.EXECUTION_TIME, writeTime);
            context.put("aggregateG1toG2", aggregateG1toG2);
            context.put("aggregateG2toG3", aggregateG2toG3);
        }
    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {
    }

    @Override
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
        String jobName = context.getJobDetail().getKey().getName();

        if (SCHEDULER_IDENT.equals(jobName)) {
            if (shouldAggregate(writeTime, MonitorGrain.ONE)) {
                try {
                    monitoringScheduler.triggerJob(JobKey.jobKey(AGGREGATOR, MONITORING_GROUP));
                } catch (SchedulerException e) {
                    logger.error("Unable to trigger traffic aggregation", e);
                }
            }
        } else if (AGGREGATOR.equals(jobName)) {
            try {
                // Cleanup runs at most once per 24 hours. It also runs on the first aggregator run
                // after start, because cleanUpTime starts null.
                Calendar lastDay = Calendar.getInstance();
                lastDay.add(Calendar.DAY_OF_YEAR, -1);

                if (cleanUpTime == null || cleanUpTime.before(lastDay.getTime())) {
                    monitoringScheduler.triggerJob(JobKey.jobKey(CLEANUP, MONITORING_GROUP));
                    // Set only after triggerJob succeeds, so a failed trigger is tried again after
                    // the next aggregation.
                    cleanUpTime = new Date();
                }
            } catch (SchedulerException e) {
                logger.error("Unable to trigger nms database cleanup", e);
            }
        }
    }

    private boolean shouldAggregate(Date currentTime, MonitorGrain grain) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentTime);

        int second = cal.get(Calendar.SECOND);
        int minute = cal.get(Calendar.MINUTE);
        // Calendar.HOUR is the 12-hour field (0-11), so minutesInDay counts from the last midnight
        // or noon.
        int hour = cal.get(Calendar.HOUR);

        switch (grain) {
            case ONE:
                // second == 0 drops the :30 runs, and the minute test picks every period-th
                // minute. With a 15-minute period that is :00, :15, :30 and :45.
                return second == 0 && minute % MonitorGrain.ONE.periodInMinutes() == 0;
            case TWO:
                return second == 0 && minute % MonitorGrain.TWO.periodInMinutes() == 0;
            case THREE:
                long minutesInDay = minute + hour * 60;
                return second == 0 && minute == 0 && minutesInDay % MonitorGrain.THREE.periodInMinutes() == 0;
            default:
                return false;
        }
    }

}
