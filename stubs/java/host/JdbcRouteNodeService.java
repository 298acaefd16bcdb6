/*
 * Reads a route node's name and configuration parameters from two tables with plain SQL and writes
 * them back; the node returned carries only its id, name and parameters, unlike Rice, whose
 * service loads the whole node with OJB.
 */
package host;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.kuali.rice.kew.engine.node.RouteNode;
import org.kuali.rice.kew.engine.node.RouteNodeConfigParam;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Stand-in for KEW's enRouteNodeService (served through StandIn): route nodes and their
 * configuration parameters (the content fragment among them) in the host tables KREW_RTE_NODE_T
 * and KREW_RTE_NODE_CFG_PARM_T.
 */
public class JdbcRouteNodeService {

	private final JdbcTemplate jdbcTemplate;

	public JdbcRouteNodeService(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public RouteNode findRouteNodeById(Long nodeId) {
		List names = jdbcTemplate.queryForList("select NM from KREW_RTE_NODE_T where RTE_NODE_ID = ?", new Object[] { nodeId }, String.class);
		if (names.isEmpty()) {
			return null;
		}
		final RouteNode routeNode = new RouteNode();
		routeNode.setRouteNodeId(nodeId);
		routeNode.setRouteNodeName((String) names.get(0));
		routeNode.setConfigParams(new ArrayList<RouteNodeConfigParam>(jdbcTemplate.query(
				"select * from KREW_RTE_NODE_CFG_PARM_T where RTE_NODE_ID = ? order by RTE_NODE_CFG_PARM_ID", new Object[] { nodeId },
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						RouteNodeConfigParam param = new RouteNodeConfigParam(routeNode, rs.getString("KEY_CD"), rs.getString("VAL"));
						param.setId(Long.valueOf(rs.getLong("RTE_NODE_CFG_PARM_ID")));
						return param;
					}
				})));
		return routeNode;
	}

	/**
	 * Writes the node's name and its configuration parameters; a parameter without an id is added.
	 */
	public void save(RouteNode routeNode) {
		jdbcTemplate.update("update KREW_RTE_NODE_T set NM = ? where RTE_NODE_ID = ?", new Object[] { routeNode.getRouteNodeName(), routeNode.getRouteNodeId() });
		for (RouteNodeConfigParam param : routeNode.getConfigParams()) {
			if (param.getId() == null) {
				jdbcTemplate.update("insert into KREW_RTE_NODE_CFG_PARM_T (RTE_NODE_CFG_PARM_ID, RTE_NODE_ID, KEY_CD, VAL) values (next value for KREW_RTE_NODE_CFG_PARM_S, ?, ?, ?)",
						new Object[] { routeNode.getRouteNodeId(), param.getKey(), param.getValue() });
			} else {
				jdbcTemplate.update("update KREW_RTE_NODE_CFG_PARM_T set KEY_CD = ?, VAL = ? where RTE_NODE_CFG_PARM_ID = ?",
						new Object[] { param.getKey(), param.getValue(), param.getId() });
			}
		}
	}
}
