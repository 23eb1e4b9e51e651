/*
 * Works one component type through the category and ManageTypes commands. A category is inserted,
 * shown to be listed, and a component of it is stored on a fresh device type. The component is
 * stored again with a same-named new category and a changed enumerator OID. The test checks that
 * the stored category is kept, that the device type lists exactly that component, and that DELETE
 * removes it. The finally block removes the device type and deletes the category through the
 * command, asserting that the deletion succeeds.
 */
package rs.zendenix.icmynet.nms.server.settings;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesSetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesSetResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetSubdeviceTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetSubdeviceTypesResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesResponse;

/** A category is created from the component editor, a component of it is stored on a device type, edited, listed and deleted. */
class SubdeviceTypesTest {

	@Test
	void createCategoryStoreListAndDeleteAComponent() throws Exception {
		SubdeviceCategory category = new SubdeviceCategory();
		category.setName(uniq("category"));
		category.setDescription("test components");
		// The inserted category comes back with its id, which the component and the final clean-up
		// use.
		CategoriesSetCommand insert = new CategoriesSetCommand(session(), CategoriesSetCommand.COMMAND_TYPE.INSERT_SC);
		insert.setSubdeviceCategory(category);
		CategoriesSetResponse inserted = run(insert);
		assertTrue(inserted.isSuccess(), inserted.getMessage());
		SubdeviceCategory stored = inserted.getSubdeviceCategory();
		DeviceType dt = storeDeviceType(uniq("comp-dtype"));
		try {
			// The new category must appear in the list without internal categories.
			CategoriesResponse categories = run(new CategoriesCommand(session(), CategoriesCommand.COMMAND_TYPE.GET_SC_WITHOUT_INTERNAL));
			assertTrue(categories.getSubdeviceCategoryList().stream().anyMatch(c -> stored.getId().equals(c.getId())));

			SubdeviceType component = new SubdeviceType();
			component.setSubdeviceCategory(stored);
			component.setDeviceType(dt);
			component.setOrdering(1);
			component.setOidEnumerator("1.3.6.1.2.1.2.2.1.1");
			// One command object serves both stores; only the component it carries is swapped.
			ManageTypesCommand store = new ManageTypesCommand(session());
			store.setCommandType(ManageTypesCommand.COMMAND_TYPE.STORE);
			store.setSubdeviceType(component);
			ManageTypesResponse saved = run(store);
			assertTrue(saved.isSuccess(), saved.getErrMessage());
			SubdeviceType savedType = saved.getSubdeviceType();

			// The editor sends an unpicked category as a new one of the same name: the stored one is kept.
			SubdeviceCategory typed = new SubdeviceCategory();
			typed.setName(stored.getName());
			savedType.setSubdeviceCategory(typed);
			// The changed enumerator OID makes the second store an edit of the saved component.
			savedType.setOidEnumerator("1.3.6.1.2.1.2.2.1.2");
			store.setSubdeviceType(savedType);
			saved = run(store);
			assertTrue(saved.isSuccess(), saved.getErrMessage());
			savedType = saved.getSubdeviceType();
			// The stored category's id, not a new one, is on the saved component.
			assertEquals(stored.getId(), savedType.getSubdeviceCategory().getId());

			GetSubdeviceTypesCommand get = new GetSubdeviceTypesCommand(session());
			get.setDeviceType(dt);
			GetSubdeviceTypesResponse listed = run(get);
			assertTrue(listed.isSuccess());
			// The device type is new, so it carries only this component.
			assertEquals(1, listed.getSubdeviceTypeList().size());
			assertEquals(stored.getName(), listed.getSubdeviceTypeList().get(0).getSubdeviceCategory().getName());

			ManageTypesCommand delete = new ManageTypesCommand(session());
			delete.setCommandType(ManageTypesCommand.COMMAND_TYPE.DELETE);
			delete.setSubdeviceType(savedType);
			assertTrue(run(delete).isSuccess());
			assertNull(find(SubdeviceType.class, savedType.getId()));
		} finally {
			// The category is deleted last and the deletion is asserted, so a category left behind
			// fails the test.
			remove(DeviceType.class, dt.getId());
			CategoriesSetCommand delete = new CategoriesSetCommand(session(), CategoriesSetCommand.COMMAND_TYPE.DELETE_SC);
			delete.setSubdeviceCategory(stored);
			assertTrue(run(delete).isSuccess());
		}
	}
}
