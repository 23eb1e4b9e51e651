/* Stand-in for the host application's job library: a Quartz job that hands its subclass an EntityManager and its autocommit JDBC connection. */
package rs.zendenix.icmynet.jobs.server.utility;

import java.sql.Connection;
import java.sql.SQLException;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import rs.zendenix.icmynet.manager.EntityManagerProvider;

/**
 * Opens an EntityManager and unwraps its JDBC connection (autocommit on) before
 * {@link #executeJob(JobExecutionContext)}, passing on the same context, and closes both afterwards.
 */
public abstract class ConnectionJob implements Job {

	private static final Logger logger = LogManager.getLogger(ConnectionJob.class);

	protected Connection connection;

	protected EntityManager em;

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			connection = em.unwrap(Connection.class);
			connection.setAutoCommit(true);
			executeJob(context);
		} catch (SQLException e) {
			throw new JobExecutionException(e);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					logger.warn("Could not close the job's connection", e);
				}
			}
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
			connection = null;
			em = null;
		}
	}

	public abstract void executeJob(JobExecutionContext context) throws JobExecutionException;
}
