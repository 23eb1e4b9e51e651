/* Stand-in for the host application's model: an address, subnet or range that discovery skips. */
package rs.zendenix.icmynet.model.device;

import java.io.Serializable;
import javax.persistence.*;
import org.apache.openjpa.persistence.Externalizer;
import org.apache.openjpa.persistence.Factory;
import org.apache.openjpa.persistence.Persistent;
import rs.zendenix.icmynet.common.address.IPAddress;

@Entity
@Table(name = "ignored_subnet", schema = "device")
public class IgnoredSubnet implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_ignored_subnet")
	private Long id;

	@Persistent
	@Externalizer("toString")
	@Factory("rs.zendenix.icmynet.common.address.IPAddressFactory.createAddress")
	@Column(name = "ip_address")
	private IPAddress ipAddress;

	public IgnoredSubnet() {
	}

	public Long getId() {
		return id;
	}

	public IPAddress getIpAddress() {
		return ipAddress;
	}

	public IgnoredSubnet(IPAddress ipAddress) {
		this.ipAddress = ipAddress;
	}

	@Override
	public String toString() {
		return String.valueOf(ipAddress);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IgnoredSubnet) || id == null) {
			return false;
		}
		return id.equals(((IgnoredSubnet) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
