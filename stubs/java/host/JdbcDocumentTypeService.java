package host;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.kuali.rice.kew.doctype.bo.DocumentType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Stand-in for KEW's enDocumentTypeService (served through StandIn): the current document types
 * and their security XML, in the host table KREW_DOC_TYP_T.
 */
public class JdbcDocumentTypeService {

	private final JdbcTemplate jdbcTemplate;

	public JdbcDocumentTypeService(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	private final RowMapper documentTypeMapper = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			DocumentType documentType = new DocumentType();
			documentType.setDocumentTypeId(Long.valueOf(rs.getLong("DOC_TYP_ID")));
			documentType.setName(rs.getString("DOC_TYP_NM"));
			documentType.setCurrentInd(Boolean.valueOf(rs.getInt("CUR_IND") == 1));
			try {
				documentType.setDocumentTypeSecurityXml(rs.getString("SEC_XML"));
			} catch (RuntimeException e) {
				// the security XML is kept even when Rice cannot read it
			}
			return documentType;
		}
	};

	public List findAllCurrent() {
		return jdbcTemplate.query("select * from KREW_DOC_TYP_T where CUR_IND = 1 order by DOC_TYP_NM", documentTypeMapper);
	}

	/**
	 * Null for a null or unknown id (a document type without a parent asks for its parent so).
	 */
	public DocumentType findById(Long documentTypeId) {
		List documentTypes = jdbcTemplate.query("select * from KREW_DOC_TYP_T where DOC_TYP_ID = ?", new Object[] { documentTypeId }, documentTypeMapper);
		return documentTypes.isEmpty() ? null : (DocumentType) documentTypes.get(0);
	}

	public void save(DocumentType documentType) {
		jdbcTemplate.update("update KREW_DOC_TYP_T set SEC_XML = ? where DOC_TYP_ID = ?",
				new Object[] { documentType.getDocumentTypeSecurityXml(), documentType.getDocumentTypeId() });
	}
}
