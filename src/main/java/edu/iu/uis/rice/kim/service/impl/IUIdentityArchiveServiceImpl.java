package edu.iu.uis.rice.kim.service.impl;

import edu.iu.uis.rice.kim.service.IUIdentityArchiveService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.kuali.rice.kew.service.KEWServiceLocator;
import org.kuali.rice.kim.bo.entity.dto.KimEntityDefaultInfo;
import org.kuali.rice.kim.bo.entity.dto.KimEntityNameInfo;
import org.kuali.rice.kim.bo.entity.dto.KimPrincipalInfo;
import org.kuali.rice.kim.bo.entity.impl.KimEntityDefaultInfoCacheImpl;
import org.kuali.rice.kim.service.impl.IdentityArchiveServiceImpl;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.PreparedStatementCreator;

/**
 * Implementation of {@link IdentityArchiveServiceImpl} that falls back to the
 * IMS historical person view when an entity is not found in the archive.
 */
public class IUIdentityArchiveServiceImpl extends IdentityArchiveServiceImpl implements IUIdentityArchiveService {
    private static final Logger LOG = Logger.getLogger(IUIdentityArchiveServiceImpl.class);
    /**
     * Matched with LIKE against the single bound ID, and only the first row returned is used.
     */
    private static final String IMS_HIST_PRSN_QRY = "select * from IMS.IMS_HIST_PRSN_V where EMPLID like ?";
    /**
     * Principal name reported when the historical row has no usable user name.
     */
    private static final String UNAVAILABLE = "Unavailable";

    /**
     * Passes the archive write settings through to the Rice implementation.
     */
    public IUIdentityArchiveServiceImpl(Integer executionIntervalSeconds, Integer maxWriteQueueSize) {
        super(executionIntervalSeconds, maxWriteQueueSize);
    }

    /**
     * Runs the given query against the database with the empl ID as its only
     * parameter and builds a cache object from the first row.
     * 
     * @param sqlString
     * @param emplId
     * @return the cache object, or null if no row was found
     */
    @SuppressWarnings("unchecked")
    KimEntityDefaultInfoCacheImpl runArchiveQuery(final String sqlString, final String emplId) {
        // JdbcTemplate releases the statement and connection after execute; the callback below
        // only has to close its ResultSet.
        DataSource ds = KEWServiceLocator.getDataSource();
        JdbcTemplate t = new JdbcTemplate(ds);
        return (KimEntityDefaultInfoCacheImpl) t.execute(new PreparedStatementCreator() {
            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                PreparedStatement preparedStatement = connection.prepareStatement(sqlString);
                preparedStatement.setString(1, emplId);
                return (preparedStatement);
            } // end createPreparedStatement
        },

        new PreparedStatementCallback() {
            public Object doInPreparedStatement(PreparedStatement statement) throws SQLException {
                ResultSet rs = statement.executeQuery();
                // Closing in finally releases the result set even if building the cache object
                // throws.
                try {
                    // Only the first matching row is read and any further rows are ignored; null
                    // tells callers nothing was found.
                    if (rs.next()) {
                        return createKimInfoCache(rs);
                    } else {
                        LOG.warn("Failed to locate an entity in historical data with the given empl ID: " + emplId);
                        return null;
                    }
                } finally {
                    if (rs != null) {
                        rs.close();
                    }
                }
            }
        });// end PreparedStatementCallback anonymous class
    }

    @Override
    public KimEntityDefaultInfo getEntityDefaultInfoFromArchiveByPrincipalId(String principalId) {
        LOG.warn("Using IUIdentityArchiveServiceImpl..");
        // The archive is consulted first, and the historical view is queried only when it has no
        // entry.
        KimEntityDefaultInfo cacheResult = super.getEntityDefaultInfoFromArchiveByPrincipalId(principalId);
        if (cacheResult == null) {
            KimEntityDefaultInfoCacheImpl tempInfo = runArchiveQuery(IMS_HIST_PRSN_QRY, principalId);
            if (tempInfo == null) {
                return null;
            }
            KimEntityDefaultInfo sudsResult = tempInfo.convertCacheToEntityDefaultInfo();
            // As in getEntityDefaultInfoFromArchive, the name fields are filled in before saving.
            sudsResult = setNameObjectInfo(sudsResult);
            saveDefaultInfoToArchive(sudsResult);
            return (sudsResult);
        } else {
            return cacheResult;
        }
    }

    /**
     * @see org.kuali.rice.kim.service.IdentityArchiveService#getEntityDefaultInfoFromArchive(java.lang.String)
     */
    @Override
    public KimEntityDefaultInfo getEntityDefaultInfoFromArchive(String entityId) {
        LOG.warn("Using IUIdentityArchiveServiceImpl..");
        KimEntityDefaultInfo cacheResult = super.getEntityDefaultInfoFromArchive(entityId);
        if (cacheResult == null) {
            KimEntityDefaultInfoCacheImpl tempInfo = runArchiveQuery(IMS_HIST_PRSN_QRY, entityId);
            if (tempInfo == null) {
                return null;
            }
            KimEntityDefaultInfo sudsResult = tempInfo.convertCacheToEntityDefaultInfo();
            // setNameObjectInfo dereferences the default name, so the converted entity must carry
            // one.
            sudsResult = setNameObjectInfo(sudsResult);
            // Call RICE to save it in their table too
            super.saveDefaultInfoToArchive(sudsResult);
            return (sudsResult);
        } else {
            return cacheResult;
        }
    }

    // fill in objects required to create the "formatted name" field
    private KimEntityDefaultInfo setNameObjectInfo(KimEntityDefaultInfo sudsResult) {
        KimEntityNameInfo nameInfo = sudsResult.getDefaultName();
        nameInfo.setFirstNameUnmasked(nameInfo.getFirstName());
        nameInfo.setMiddleNameUnmasked(nameInfo.getMiddleName());
        nameInfo.setLastNameUnmasked(nameInfo.getLastName());
        // Last name first, e.g. "Doe" and "Jane" give "Doe, Jane".
        nameInfo.setFormattedName(nameInfo.getLastName() + ", " + nameInfo.getFirstName());
        nameInfo.setFormattedNameUnmasked(nameInfo.getFormattedName());
        sudsResult.setDefaultName(nameInfo);
        return sudsResult;
    }

    /**
     * Queries DataSource for the entity details by principal id.
     * 
     * @param principalId
     * @return the principal, or null if no historical entry was found
     */
    public KimPrincipalInfo getPrincipalFromArchiveByPrincipalId(String principalId) {

        // No archive lookup here; the historical view is always queried directly.
        KimEntityDefaultInfoCacheImpl tempInfo = runArchiveQuery(IMS_HIST_PRSN_QRY, principalId);
        if (tempInfo == null) {
            return null;
        }

        KimPrincipalInfo archiveResult = new KimPrincipalInfo();
        // Both IDs take the passed value, matching createKimInfoCache, which fills both from
        // EMPLID.
        archiveResult.setEntityId(principalId);
        archiveResult.setPrincipalId(principalId);

        // createKimInfoCache turns a null USERNAME into "", so a blank check covers missing, empty
        // and whitespace-only names.
        if (StringUtils.isBlank(tempInfo.getPrincipalName())) {
            archiveResult.setPrincipalName(UNAVAILABLE);
        } else {
            archiveResult.setPrincipalName(tempInfo.getPrincipalName());
        }
        // Principals found only in historical data are always reported as active.
        archiveResult.setActive(true);
        return (archiveResult);
    }

    /**
     * Handy method to create a KimEntity object based on a ResultSet.
     * 
     * @param rs
     * @return the cache object built from the current row
     * @throws SQLException
     *             if anything goes wrong with the ResultSet.
     */
    public KimEntityDefaultInfoCacheImpl createKimInfoCache(ResultSet rs) throws SQLException {
        // Reads the row the ResultSet is already on; the caller must have called next() and got
        // true.
        KimEntityDefaultInfoCacheImpl tempKimInfo = new KimEntityDefaultInfoCacheImpl();
        String emplid = rs.getString("EMPLID");
        String lName = rs.getString("LAST_NAME");
        String fName = rs.getString("FIRST_NAME");
        String username = rs.getString("USERNAME");
        String email = rs.getString("EMAIL");
        tempKimInfo.setEmployeeId(emplid);
        tempKimInfo.setFirstName(fName);
        tempKimInfo.setLastName(lName);
        // Display name in "Last, First" form, e.g. "Doe, Jane".
        tempKimInfo.setName(lName + ", " + fName);
        tempKimInfo.setPrincipalId(emplid);
        tempKimInfo.setEntityId(emplid);
        tempKimInfo.setEntityTypeCode("PERSON");

        // Guarantees the principal name is never null, even when USERNAME is.
        if (username == null) {
            tempKimInfo.setPrincipalName("");
        } else {
            tempKimInfo.setPrincipalName(username);
        }
        return tempKimInfo;
    }
}
