package rs.zendenix.icmynet.nms.server.settings.alarms;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManager;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManagerImpl;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmGetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmGetResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class NmsAlarmGetHandler implements CommandHandler<NmsAlarmGetCommand, NmsAlarmGetResponse>{
	private static Logger logger = LogManager.getLogger(NmsAlarmGetHandler.class);
	
    public Class<NmsAlarmGetCommand> getCommandClass() {
        return NmsAlarmGetCommand.class;
    }
	
	@Override
	@SecureMethod(SecurityLevel.READ)
	public NmsAlarmGetResponse handle(NmsAlarmGetCommand command) {
		NmsAlarmGetResponse response = new NmsAlarmGetResponse();
		response.setSuccess(false);
		
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try{
			NmsAlarmManager mngr = new NmsAlarmManagerImpl();
			mngr.setEm(em);
			
			List<NmsAlarm> list = mngr.getAllAlarms();
			
			//initialize required lazy collections while the entity manager is open
			for (NmsAlarm nmsAlarm : list) {
				nmsAlarm.getUsers();
				nmsAlarm.getMonitorType().getResourceTypes();
				nmsAlarm.getMonitorType().getResourceCompositeTypes();
			}
			
			//strip JPA proxies before returning the alarms
			response.setAlarms(JpaUtils.removeProxiesFor(list));
			
			response.setSuccess(true);
		}
		catch(Exception e){
	        logger.error(e.getMessage(), e);
			response.setSuccess(false);
		}
		finally{
			em.close();
		}
		return response;
	}
}
