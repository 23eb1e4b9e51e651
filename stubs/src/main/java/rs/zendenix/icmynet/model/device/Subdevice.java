/* Stand-in for the host application's model: a part of a device (interface, QoS class, ...), possibly inside another subdevice. */
package rs.zendenix.icmynet.model.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import rs.zendenix.icmynet.model.typology.SubdeviceType;

@Entity
@Table(name = "subdevice", schema = "device")
public class Subdevice implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_subdevice")
	private Long id;

	@Column(name = "name")
	private String name;

	@Column(name = "description")
	private String description;

	/** The SNMP table index of the subdevice. */
	@Column(name = "idx")
	private String index;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_device")
	private Device device;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_parent")
	private Subdevice parent;

	@OneToMany(mappedBy = "parent", fetch = FetchType.EAGER)
	@OrderBy("id")
	private List<Subdevice> children = new ArrayList<Subdevice>();

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_subdevice_type")
	private SubdeviceType subdeviceType;

	@OneToMany(mappedBy = "subdevice", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@OrderBy("id")
	private List<Monitor> monitors = new ArrayList<Monitor>();

	@OneToMany(mappedBy = "subdevice", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	private List<Resource> resourceList = new ArrayList<Resource>();

	/** The IP addresses of the subdevice and when each was discovered. */
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "subdevice_ip_address", schema = "device", joinColumns = @JoinColumn(name = "id_subdevice"))
	@MapKeyColumn(name = "ip_address")
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "date_discovered")
	private Map<String, Date> ipAddressStringMap = new HashMap<String, Date>();

	@Column(name = "netflow_interface")
	private Boolean netflowInterface;

	@Column(name = "use_snmp")
	private Boolean useSNMP;

	public Subdevice() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public Subdevice getParent() {
		return parent;
	}

	public void setParent(Subdevice parent) {
		this.parent = parent;
	}

	public List<Subdevice> getChildren() {
		return children;
	}

	public void setChildren(List<Subdevice> children) {
		this.children = children;
	}

	public SubdeviceType getSubdeviceType() {
		return subdeviceType;
	}

	public void setSubdeviceType(SubdeviceType subdeviceType) {
		this.subdeviceType = subdeviceType;
	}

	public List<Monitor> getMonitors() {
		return monitors;
	}

	public void setMonitors(List<Monitor> monitors) {
		this.monitors = monitors;
	}

	public List<Resource> getResourceList() {
		return resourceList;
	}

	public void setResourceList(List<Resource> resourceList) {
		this.resourceList = resourceList;
	}

	public Map<String, Date> getIpAddressStringMap() {
		return ipAddressStringMap;
	}

	public void setIpAddressStringMap(Map<String, Date> ipAddressStringMap) {
		this.ipAddressStringMap = ipAddressStringMap;
	}

	public boolean getNetflowInterface() {
		return Boolean.TRUE.equals(netflowInterface);
	}

	public void setNetflowInterface(boolean netflowInterface) {
		this.netflowInterface = netflowInterface;
	}

	/** Whether name and description come from SNMP (true unless set otherwise). */
	public boolean isUseSNMP() {
		return !Boolean.FALSE.equals(useSNMP);
	}

	public void setUseSNMP(boolean useSNMP) {
		this.useSNMP = useSNMP;
	}

	public void addMonitor(Monitor monitor) {
		monitor.setSubdevice(this);
		monitors.add(monitor);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Subdevice) || id == null) {
			return false;
		}
		return id.equals(((Subdevice) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
