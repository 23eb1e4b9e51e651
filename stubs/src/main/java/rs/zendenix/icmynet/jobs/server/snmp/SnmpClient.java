/* Stand-in for the host application's job library: an SNMP (v1/v2c) client over snmp4j for one agent, addressed by host and SNMP policy. */
package rs.zendenix.icmynet.jobs.server.snmp;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.view.framework.server.HostSettings;

/**
 * The agent is the host handed in (an address, a "/prefix" is cut off); port, community, version, timeout and
 * retries come from the policy, and where it names none from the settings snmp.port, snmp.community, snmp.timeout
 * and snmp.retries. Values come back as text: numbers (TimeTicks in hundredths of a second) as decimal, object
 * identifiers with a leading dot (".1.3.6.1.4.1.8072.3.2.10"), addresses dotted, strings as they are.
 */
public class SnmpClient {

	private static final String UNKNOWN = "Unknown";
	private static final int MAX_VARBINDS_PER_GET = 20;

	private final Snmp snmp;
	private final CommunityTarget<UdpAddress> target;

	public SnmpClient(String host, SnmpPolicy policy) throws IOException {
		String address = host == null ? "" : host.trim();
		int slash = address.indexOf('/');
		if (slash >= 0) {
			address = address.substring(0, slash);
		}
		target = new CommunityTarget<>();
		target.setAddress(new UdpAddress(InetAddress.getByName(address), port(policy)));
		target.setCommunity(new OctetString(community(policy)));
		target.setVersion(version(policy));
		target.setTimeout(timeout(policy));
		target.setRetries(retries(policy));
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping();
		snmp = new Snmp(transport);
		transport.listen();
	}

	/** The value of one object, or "Unknown" when the agent has none or does not answer. */
	public String fetchSingle(String oid) throws IOException {
		String value = fetch(Collections.singletonList(oid)).get(oid);
		return value == null ? UNKNOWN : value;
	}

	/**
	 * The values of the given objects, keyed by the OID strings as passed in; objects the agent has no value for
	 * are left out, and an agent that does not answer gives an empty map.
	 */
	public Map<String, String> fetch(List<String> oids) throws IOException {
		Map<String, String> values = new LinkedHashMap<>();
		for (int from = 0; from < oids.size(); from += MAX_VARBINDS_PER_GET) {
			List<String> chunk = oids.subList(from, Math.min(oids.size(), from + MAX_VARBINDS_PER_GET));
			PDU pdu = new PDU();
			pdu.setType(PDU.GET);
			for (String oid : chunk) {
				pdu.add(new VariableBinding(oid(oid)));
			}
			PDU response = send(pdu);
			if (response == null) {
				return values;
			}
			if (response.getErrorStatus() == PDU.noSuchName && target.getVersion() == SnmpConstants.version1) {
				// SNMPv1 fails the whole request for one unknown object: ask one by one
				for (String oid : chunk) {
					PDU single = new PDU();
					single.setType(PDU.GET);
					single.add(new VariableBinding(oid(oid)));
					PDU answer = send(single);
					if (answer != null && answer.getErrorStatus() == PDU.noError && answer.size() == 1) {
						put(values, oid, answer.get(0).getVariable());
					}
				}
				continue;
			}
			if (response.getErrorStatus() != PDU.noError) {
				continue;
			}
			for (int i = 0; i < chunk.size() && i < response.size(); i++) {
				put(values, chunk.get(i), response.get(i).getVariable());
			}
		}
		return values;
	}

	/**
	 * All objects below a subtree (GETBULK for v2c, GETNEXT for v1), keyed by their OID with a leading dot, in agent
	 * order; an agent that does not answer gives an empty map.
	 */
	public Map<String, String> walk(String rootOid) {
		Map<String, String> values = new LinkedHashMap<>();
		int pduType = target.getVersion() == SnmpConstants.version1 ? PDU.GETNEXT : PDU.GETBULK;
		TreeUtils treeUtils = new TreeUtils(snmp, new DefaultPDUFactory(pduType));
		treeUtils.setMaxRepetitions(25);
		List<TreeEvent> events = treeUtils.getSubtree(target, oid(rootOid));
		if (events == null) {
			return values;
		}
		for (TreeEvent event : events) {
			if (event == null || event.getVariableBindings() == null) {
				continue;
			}
			for (VariableBinding binding : event.getVariableBindings()) {
				if (binding != null) {
					put(values, "." + binding.getOid().toDottedString(), binding.getVariable());
				}
			}
		}
		return values;
	}

	public static void closeClient(SnmpClient client) {
		if (client != null) {
			try {
				client.snmp.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private PDU send(PDU pdu) throws IOException {
		ResponseEvent<UdpAddress> event = snmp.send(pdu, target);
		return event == null ? null : event.getResponse();
	}

	private static void put(Map<String, String> values, String key, Variable variable) {
		String text = text(variable);
		if (text != null) {
			values.put(key, text);
		}
	}

	private static String text(Variable variable) {
		if (variable == null || variable instanceof Null || variable.isException()) {
			return null;
		}
		if (variable instanceof OID) {
			return "." + ((OID) variable).toDottedString();
		}
		if (variable instanceof TimeTicks) {
			return String.valueOf(((TimeTicks) variable).getValue());
		}
		return variable.toString();
	}

	private static OID oid(String text) {
		String trimmed = text.trim();
		return new OID(trimmed.startsWith(".") ? trimmed.substring(1) : trimmed);
	}

	private static int port(SnmpPolicy policy) {
		Integer port = policy == null ? null : policy.getPort();
		return port != null && port > 0 ? port : HostSettings.getInt("snmp.port");
	}

	private static String community(SnmpPolicy policy) {
		String community = policy == null ? null : policy.getCommunity();
		return community != null && !community.isEmpty() ? community : HostSettings.get("snmp.community");
	}

	private static int version(SnmpPolicy policy) {
		Integer version = policy == null ? null : policy.getVersion();
		return version != null && version == 1 ? SnmpConstants.version1 : SnmpConstants.version2c;
	}

	private static long timeout(SnmpPolicy policy) {
		Integer timeout = policy == null ? null : policy.getTimeout();
		return timeout != null && timeout > 0 ? timeout : HostSettings.getInt("snmp.timeout");
	}

	private static int retries(SnmpPolicy policy) {
		Integer retries = policy == null ? null : policy.getRetries();
		return retries != null && retries >= 0 ? retries : HostSettings.getInt("snmp.retries");
	}
}
