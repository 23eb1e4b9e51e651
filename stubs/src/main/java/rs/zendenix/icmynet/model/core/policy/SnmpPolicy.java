/* Stand-in for the host application's model: an SNMP access policy (version, community, port) tried on devices. */
package rs.zendenix.icmynet.model.core.policy;

import java.io.Serializable;
import javax.persistence.*;

@Entity
@Table(name = "snmp_policy", schema = "core")
public class SnmpPolicy implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_snmp_policy")
	private Long id;

	@Column(name = "name")
	private String name;

	/** 1 for SNMPv1, 2 for SNMPv2c. */
	@Column(name = "version")
	private Integer version;

	@Column(name = "community")
	private String community;

	@Column(name = "port")
	private Integer port;

	/** Milliseconds per request. */
	@Column(name = "timeout")
	private Integer timeout;

	@Column(name = "retries")
	private Integer retries;

	public SnmpPolicy() {
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public Integer getRetries() {
		return retries;
	}

	public void setRetries(Integer retries) {
		this.retries = retries;
	}

	@Override
	public String toString() {
		return (name != null ? name : "policy") + " (v" + (version == null || version == 2 ? "2c" : String.valueOf(version)) + ")";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SnmpPolicy) || id == null) {
			return false;
		}
		return id.equals(((SnmpPolicy) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
