-- Schema of the nms module and of the host tables it uses (JPA entities in stubs/.../model and the native SQL
-- of src/main/java/.../nms/server). Idempotent: applied by scripts/db.sh on every start.
-- The weekly dataset tables nms.dataset_*_g0..g3_<week> are created at run time, not here.

SET client_min_messages = warning;

CREATE SCHEMA IF NOT EXISTS framework;
CREATE SCHEMA IF NOT EXISTS core;
CREATE SCHEMA IF NOT EXISTS typology;
CREATE SCHEMA IF NOT EXISTS device;
CREATE SCHEMA IF NOT EXISTS nms;
CREATE SCHEMA IF NOT EXISTS mib;
CREATE SCHEMA IF NOT EXISTS event_alarm_action;

-- framework ---------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS framework.module (
	id_cip_sys_module bigint PRIMARY KEY,
	tag varchar(64) NOT NULL UNIQUE,
	name varchar(255)
);
CREATE TABLE IF NOT EXISTS framework.system_property (
	id_system_property bigserial PRIMARY KEY,
	tag varchar(64) NOT NULL,
	name varchar(128) NOT NULL,
	value text,
	UNIQUE (tag, name)
);
CREATE TABLE IF NOT EXISTS framework.user_account (
	id_user bigserial PRIMARY KEY,
	user_name varchar(255) UNIQUE,
	first_name varchar(255),
	last_name varchar(255),
	email varchar(255)
);

-- core / mib --------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS core.snmp_policy (
	id_snmp_policy bigserial PRIMARY KEY,
	name varchar(255),
	version integer,
	community varchar(255),
	port integer,
	timeout integer,
	retries integer
);
CREATE TABLE IF NOT EXISTS mib.mib_element (
	id_mib_element bigserial PRIMARY KEY,
	oid varchar(512) UNIQUE,
	name varchar(255)
);

-- typology ----------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS typology.vendor_type (
	id_vendor_type bigserial PRIMARY KEY,
	name varchar(255),
	oid varchar(255),
	ind_system boolean
);
CREATE TABLE IF NOT EXISTS typology.value_type (
	id_value_type bigint PRIMARY KEY,
	name varchar(64)
);
CREATE TABLE IF NOT EXISTS typology.device_type (
	id_device_type bigserial PRIMARY KEY,
	name varchar(255),
	description varchar(1024),
	ind_system boolean,
	id_parent bigint REFERENCES typology.device_type,
	test bytea
);
CREATE TABLE IF NOT EXISTS typology.device_type_property (
	id_device_type_property bigserial PRIMARY KEY,
	name varchar(255),
	id_device_type bigint REFERENCES typology.device_type ON DELETE CASCADE,
	id_value_type bigint REFERENCES typology.value_type,
	ordering integer,
	ind_system boolean,
	ind_active boolean
);
CREATE TABLE IF NOT EXISTS typology.subdevice_category (
	id_subdevice_category bigserial PRIMARY KEY,
	name varchar(255),
	description varchar(1024),
	ind_system boolean
);
CREATE TABLE IF NOT EXISTS typology.resource_category (
	id_resource_category serial PRIMARY KEY,
	name varchar(255),
	description varchar(1024),
	unit varchar(64),
	id_subdevice_category bigint REFERENCES typology.subdevice_category ON DELETE CASCADE
);
CREATE TABLE IF NOT EXISTS typology.subdevice_type (
	id_subdevice_type bigserial PRIMARY KEY,
	id_subdevice_category bigint REFERENCES typology.subdevice_category,
	id_device_type bigint REFERENCES typology.device_type ON DELETE CASCADE,
	id_parent bigint REFERENCES typology.subdevice_type,
	ordering integer,
	oid_enumerator varchar(512),
	ind_system boolean
);
CREATE TABLE IF NOT EXISTS typology.monitor_type (
	id_monitor_type bigserial PRIMARY KEY,
	name varchar(255),
	description varchar(1024),
	type varchar(16),
	enabled boolean,
	charted boolean,
	highlighted boolean NOT NULL DEFAULT false,
	period integer,
	timeout integer,
	ordering integer,
	ind_system boolean,
	id_device_type bigint REFERENCES typology.device_type ON DELETE CASCADE,
	id_subdevice_type bigint REFERENCES typology.subdevice_type ON DELETE CASCADE,
	script_name varchar(512),
	script_options varchar(4000)
);
CREATE TABLE IF NOT EXISTS typology.resource_type (
	id_resource_type bigserial PRIMARY KEY,
	name varchar(255),
	unit varchar(64),
	description varchar(1024),
	ordering integer,
	hidden boolean,
	ind_system boolean,
	id_resource_category integer REFERENCES typology.resource_category,
	oid_prefix varchar(512),
	id_value_type bigint REFERENCES typology.value_type,
	ind_name boolean,
	ind_description boolean,
	id_device_type bigint REFERENCES typology.device_type ON DELETE CASCADE,
	id_subdevice_type bigint REFERENCES typology.subdevice_type ON DELETE CASCADE,
	id_monitor_type bigint REFERENCES typology.monitor_type ON DELETE CASCADE
);
CREATE TABLE IF NOT EXISTS typology.resource_composite_type (
	id_resource_composite_type bigserial PRIMARY KEY,
	name varchar(255),
	unit varchar(64),
	description varchar(1024),
	ordering integer,
	hidden boolean,
	ind_system boolean,
	id_resource_category integer REFERENCES typology.resource_category,
	expression bytea,
	id_monitor_type bigint REFERENCES typology.monitor_type ON DELETE CASCADE
);

-- device ------------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS device.device (
	id_device bigserial PRIMARY KEY,
	name varchar(255),
	description varchar(1024),
	ip_address varchar(64),
	date_created timestamp,
	id_vendor_type bigint REFERENCES typology.vendor_type,
	id_primary_policy bigint REFERENCES core.snmp_policy
);
CREATE INDEX IF NOT EXISTS device_ip_address_idx ON device.device (ip_address);
CREATE TABLE IF NOT EXISTS device.device_device_type (
	id_device bigint NOT NULL REFERENCES device.device ON DELETE CASCADE,
	id_device_type bigint NOT NULL REFERENCES typology.device_type ON DELETE CASCADE,
	PRIMARY KEY (id_device, id_device_type)
);
CREATE TABLE IF NOT EXISTS device.device_snmp_policy (
	id_device bigint NOT NULL REFERENCES device.device ON DELETE CASCADE,
	id_snmp_policy bigint NOT NULL REFERENCES core.snmp_policy ON DELETE CASCADE
);
CREATE TABLE IF NOT EXISTS device.tag (
	id_tag bigserial PRIMARY KEY,
	name varchar(255) UNIQUE
);
CREATE TABLE IF NOT EXISTS device.device_tag (
	id_device bigint NOT NULL REFERENCES device.device ON DELETE CASCADE,
	id_tag bigint NOT NULL REFERENCES device.tag ON DELETE CASCADE,
	PRIMARY KEY (id_device, id_tag)
);
CREATE TABLE IF NOT EXISTS device.device_property (
	id_device_property bigserial PRIMARY KEY,
	id_device bigint REFERENCES device.device ON DELETE CASCADE,
	id_device_type_property bigint REFERENCES typology.device_type_property ON DELETE CASCADE,
	value varchar(4000)
);
CREATE TABLE IF NOT EXISTS device.subdevice (
	id_subdevice bigserial PRIMARY KEY,
	name varchar(255),
	description varchar(1024),
	idx varchar(255),
	id_device bigint REFERENCES device.device ON DELETE CASCADE,
	id_parent bigint REFERENCES device.subdevice ON DELETE CASCADE,
	id_subdevice_type bigint REFERENCES typology.subdevice_type,
	netflow_interface boolean,
	use_snmp boolean
);
CREATE TABLE IF NOT EXISTS device.subdevice_ip_address (
	id_subdevice bigint NOT NULL REFERENCES device.subdevice ON DELETE CASCADE,
	ip_address varchar(64) NOT NULL,
	date_discovered timestamp
);
CREATE TABLE IF NOT EXISTS device.monitor (
	id_monitor bigserial PRIMARY KEY,
	id_device bigint REFERENCES device.device ON DELETE CASCADE,
	id_subdevice bigint REFERENCES device.subdevice ON DELETE CASCADE,
	id_monitor_type bigint REFERENCES typology.monitor_type,
	enabled boolean,
	charted boolean,
	date_created timestamp,
	state varchar(64),
	last_execution_time timestamp
);
CREATE TABLE IF NOT EXISTS device.monitor_group (
	id_monitor_group bigserial PRIMARY KEY,
	name varchar(255) UNIQUE
);
CREATE TABLE IF NOT EXISTS device.monitor_group_monitor (
	id_monitor bigint NOT NULL REFERENCES device.monitor ON DELETE CASCADE,
	id_monitor_group bigint NOT NULL REFERENCES device.monitor_group ON DELETE CASCADE,
	PRIMARY KEY (id_monitor, id_monitor_group)
);
CREATE TABLE IF NOT EXISTS device.resource (
	id_resource bigserial PRIMARY KEY,
	kind varchar(16),
	oid varchar(512),
	value varchar(4000),
	snmp_value bigint,
	date_last_change timestamp,
	hidden boolean,
	id_resource_type bigint REFERENCES typology.resource_type,
	id_monitor bigint REFERENCES device.monitor ON DELETE CASCADE,
	id_device bigint REFERENCES device.device ON DELETE CASCADE,
	id_subdevice bigint REFERENCES device.subdevice ON DELETE CASCADE,
	name varchar(255),
	description varchar(1024),
	unit varchar(64)
);
CREATE INDEX IF NOT EXISTS resource_monitor_idx ON device.resource (id_monitor);
CREATE TABLE IF NOT EXISTS device.resource_composite (
	id_resource_composite bigserial PRIMARY KEY,
	value float8,
	hidden boolean,
	id_resource_composite_type bigint REFERENCES typology.resource_composite_type,
	id_monitor bigint REFERENCES device.monitor ON DELETE CASCADE
);
CREATE INDEX IF NOT EXISTS resource_composite_monitor_idx ON device.resource_composite (id_monitor);
CREATE TABLE IF NOT EXISTS device.ignored_subnet (
	id_ignored_subnet bigserial PRIMARY KEY,
	ip_address varchar(64)
);

-- nms ---------------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS nms.nms_alarm (
	id_nms_alarm bigserial PRIMARY KEY,
	name varchar(255),
	message varchar(4000),
	level integer,
	criterion bytea,
	id_monitor_type bigint REFERENCES typology.monitor_type ON DELETE CASCADE,
	scope_type varchar(16),
	scope_id varchar(64)
);
CREATE TABLE IF NOT EXISTS nms.nms_alarm_user (
	id_nms_alarm bigint NOT NULL REFERENCES nms.nms_alarm ON DELETE CASCADE,
	id_user bigint NOT NULL REFERENCES framework.user_account ON DELETE CASCADE
);
CREATE TABLE IF NOT EXISTS nms.performance (
	time timestamp NOT NULL,
	load_monitors integer,
	monitor_count integer,
	resource_count integer,
	resource_composite_count integer,
	execution integer,
	persistance integer,
	alarm integer,
	aggregation integer,
	email integer,
	heap bigint
);
CREATE INDEX IF NOT EXISTS performance_time_idx ON nms.performance (time);

-- event_alarm_action ------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS event_alarm_action.event (
	id_event bigserial PRIMARY KEY,
	id_cip_sys_module bigint REFERENCES framework.module,
	level integer NOT NULL DEFAULT 0,
	source_description varchar(1024),
	activator_description varchar(1024),
	activator_condition varchar(4000),
	start_message varchar(4000),
	triggering_values varchar(4000),
	time_start timestamp,
	time_end timestamp
);
CREATE INDEX IF NOT EXISTS event_source_idx ON event_alarm_action.event (source_description);

-- rows the code expects ---------------------------------------------------------------------------
INSERT INTO framework.module (id_cip_sys_module, tag, name) VALUES (1, 'nms', 'NMS') ON CONFLICT DO NOTHING;

INSERT INTO framework.system_property (tag, name, value) VALUES
	('nms', 'READING_PERIOD_WEEKS', '1'),
	('nms', '5_MIN_WEEKS', '4'),
	('nms', '30_MIN_WEEKS', '12'),
	('nms', '3_HOUR_WEEKS', '52'),
	('nms', 'DATABASE_SIZE_GB', '100')
	ON CONFLICT DO NOTHING;

-- ids as in ValueType's constants
INSERT INTO typology.value_type (id_value_type, name) VALUES
	(1, 'String'), (2, 'Int32'), (3, 'Int64'), (4, 'Counter'), (5, 'Counter64'), (6, 'Date'), (7, 'OID')
	ON CONFLICT DO NOTHING;

-- the root device type (DeviceType.NETWORK_DEVICE_TYPE) and its interfaces
INSERT INTO typology.device_type (id_device_type, name, description, ind_system) VALUES
	(1, 'Network Device', 'Any device that answers SNMP', true) ON CONFLICT DO NOTHING;
INSERT INTO typology.subdevice_category (id_subdevice_category, name, description, ind_system) VALUES
	(1, 'Interface', 'Network interfaces (ifTable)', true) ON CONFLICT DO NOTHING;
INSERT INTO typology.subdevice_type (id_subdevice_type, id_subdevice_category, id_device_type, ordering, oid_enumerator, ind_system) VALUES
	(1, 1, 1, 1, '.1.3.6.1.2.1.2.2.1.1', true) ON CONFLICT DO NOTHING;

-- the QoS device type and its subdevice types (QoS discovery)
INSERT INTO typology.device_type (id_device_type, name, description, ind_system, id_parent) VALUES
	(2, 'QoS Device', 'Device with QoS policies', true, 1) ON CONFLICT DO NOTHING;
INSERT INTO typology.subdevice_category (id_subdevice_category, name, description, ind_system) VALUES
	(2, 'QoS Settings', 'QoS service policies', true),
	(3, 'QoS Class Maps', 'QoS class maps', true),
	(4, 'QoS Statements', 'QoS statements', true)
	ON CONFLICT DO NOTHING;
INSERT INTO typology.subdevice_type (id_subdevice_type, id_subdevice_category, id_device_type, ordering, ind_system) VALUES
	(2, 2, 2, 1, true), (3, 3, 2, 2, true), (4, 4, 2, 3, true) ON CONFLICT DO NOTHING;

-- the script-monitor resource categories
INSERT INTO typology.resource_category (id_resource_category, name, description) VALUES
	(-21, 'Return code', 'Exit code of the monitor script'),
	(-22, 'Service output', 'First line of the script output'),
	(-23, 'Performance data', 'Performance data of the script output'),
	(-24, 'Long output', 'Remaining lines of the script output')
	ON CONFLICT DO NOTHING;

-- explicit ids above: move the sequences past them
SELECT setval('typology.device_type_id_device_type_seq', GREATEST((SELECT max(id_device_type) FROM typology.device_type), 1));
SELECT setval('typology.subdevice_category_id_subdevice_category_seq', GREATEST((SELECT max(id_subdevice_category) FROM typology.subdevice_category), 1));
SELECT setval('typology.subdevice_type_id_subdevice_type_seq', GREATEST((SELECT max(id_subdevice_type) FROM typology.subdevice_type), 1));
SELECT setval('typology.resource_category_id_resource_category_seq', GREATEST((SELECT max(id_resource_category) FROM typology.resource_category), 1));
