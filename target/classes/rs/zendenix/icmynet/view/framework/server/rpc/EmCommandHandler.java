/* Stand-in for the host application's command framework: a handler that gets an EntityManager opened and closed for it. */
package rs.zendenix.icmynet.view.framework.server.rpc;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public abstract class EmCommandHandler<C extends Command<R>, R extends Response> implements CommandHandler<C, R> {

	public abstract R handle(EntityManager em, C command);

	@Override
	public R handle(C command) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			return handle(em, command);
		} finally {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
		}
	}
}
