package rs.zendenix.icmynet.nms.server.devices;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.manager.device.TagManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Tag;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceSavePropertiesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceSavePropertiesResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

/** Save device properties for ICMYNet NMS server side */
public class DeviceSavePropertiesHandler extends EmCommandHandler<DeviceSavePropertiesCommand, DeviceSavePropertiesResponse> {

	private static Logger logger = LogManager.getLogger(DeviceSavePropertiesHandler.class);

	public Class<DeviceSavePropertiesCommand> getCommandClass() {
		return DeviceSavePropertiesCommand.class;
	}

	/**
	 * Requires write access.
	 */
	@SecureMethod(SecurityLevel.WRITE)
	@Override
	public DeviceSavePropertiesResponse handle(EntityManager em, DeviceSavePropertiesCommand cmd) {
		DeviceSavePropertiesResponse response = new DeviceSavePropertiesResponse();
		try {
			DeviceManager devMngr = new DeviceManagerImpl();
			devMngr.setEm(em);
			// New tags, device properties and tag links share one transaction, so any failure
			// rolls back all of them.
			em.getTransaction().begin();
			// New tags are persisted before the lookup below, which throws NoSuchElementException
			// for any name it cannot find.
			saveNewTags(cmd.getTags(), em);
			Set<Tag> tags = fetchTagsByName(cmd.getTags(), em);
			Device savedDevice = devMngr.saveDeviceWithProperties(cmd.getDevice(), cmd.getProperties());
			devMngr.saveDeviceTags(savedDevice, tags);
			em.getTransaction().commit();

			// Proxies are removed before the collections are sent to the client.
			response.setTags((Set) JpaUtils.removeProxiesFor(tags));
			response.setProperties((List) JpaUtils.removeProxiesFor(savedDevice.getPropertyList()));
			response.setSuccess(true);
			response.setMessage("Device properties successfully saved.");
		} catch (NoSuchElementException e) {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			logger.error("There is no Tag with given name");
			response.setSuccess(false);
			response.setMessage(e.getMessage());	
		} catch (Exception e) {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			logger.error("Could not save properties - " + e.getMessage(), e);
			response.setSuccess(false);
			response.setMessage(e.getMessage());
		}
		return response;
	}
	
	/**
	 * Empty names are skipped and names are lowercased. An existing tag with the same name is
	 * reused, not duplicated.
	 */
	void saveNewTags(List<String> names, EntityManager em) {
		names.stream()
			.filter(name -> !name.isEmpty())
			.map(String::toLowerCase)
			.forEach(name -> saveTag(name, em));
	}

	/**
	 * Uses the same filtering and lowercasing as saveNewTags, so every name saved there is found
	 * here. Duplicate names collapse in the set.
	 */
	Set<Tag> fetchTagsByName(List<String> names, EntityManager em) throws NoSuchElementException {
		TagManagerImpl tagManager = new TagManagerImpl();
		tagManager.setEm(em);
		
		Set<Tag> tags = names
				.stream()
				.filter(name -> !name.isEmpty())
				.map(String::toLowerCase)
				.map(name -> {
					Optional<Tag> optionalTag = tagManager.findTagByName(name);
					Tag tag = optionalTag.orElseGet(() -> {throw new NoSuchElementException();});
					return tag;
				})
				.collect(Collectors.toSet());			
		return tags;
	}

	/**
	 * Returns the stored tag with this name, or persists and returns a new one.
	 */
	private Tag saveTag(String name, EntityManager em) {
		TagManagerImpl tagManager = new TagManagerImpl();
		tagManager.setEm(em);
		Optional<Tag> optionalTag = tagManager.findTagByName(name);
		Tag tag = optionalTag.orElseGet(() -> {
			Tag newTag = new Tag();
			newTag.setName(name);
			em.persist(newTag);				
			return newTag;});
		return tag;
	}

}
