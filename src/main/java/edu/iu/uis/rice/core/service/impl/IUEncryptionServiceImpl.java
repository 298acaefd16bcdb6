/*
 * Routes encryption and decryption by the class of the owning object. Strings whose parent class
 * is, or extends, KimEntityExternalIdentifier, and bytes whose parent class is, or extends,
 * IdentityManagementPersonDocument, go through TaxIDSecurity with a key read from a file. Every
 * other value falls through to the inherited demonstration-grade implementation. The key file path
 * comes from the ssn-key.location config property and is read again on each call that needs it,
 * since no key is cached.
 */
package edu.iu.uis.rice.core.service.impl;

import edu.iu.uis.eden.encryption.FileOperations;
import edu.iu.uis.eden.encryption.TaxIDSecurity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;

import org.kuali.rice.core.config.ConfigContext;
import org.kuali.rice.core.service.impl.DemonstrationGradeEncryptionServiceImpl;
import org.kuali.rice.kim.bo.entity.KimEntityExternalIdentifier;
import org.kuali.rice.kim.document.IdentityManagementPersonDocument;

public class IUEncryptionServiceImpl  extends DemonstrationGradeEncryptionServiceImpl {

	public static final String SSN_KEY_LOCATION ="ssn-key.location";
	
	public IUEncryptionServiceImpl() throws Exception{
		super();
	}
	
	/**
	 * Reads the current config context's ssn-key.location property and hands that file to
	 * FileOperations; if the property is unset, new File(null) throws NullPointerException.
	 */
	private SecretKey getSecretKeyForSSN() throws IOException {
		// Get the key location
		String keyFilePath = ConfigContext.getCurrentContextConfig().getProperty( SSN_KEY_LOCATION );
		File keyFile = new File( keyFilePath );
	    
	    // Get the key from the key file
		return new FileOperations().getSecretKey( keyFile );
	}
	
    /**
     * The key is loaded before the type check, so even calls that take the superclass branch need
     * the key file to be configured and readable.
     */
    public String decrypt( Class parentClass, String cipherText ) throws GeneralSecurityException, IOException {
    	SecretKey key = getSecretKeyForSSN();
    	
    	// External identifiers use the SSN key
    	if ( KimEntityExternalIdentifier.class.isAssignableFrom( parentClass ) ) {
    		return new TaxIDSecurity().decrypt( cipherText, key );
    	} else {		
    		return super.decrypt( cipherText );
    	}	
    }
    
    public String encrypt( Class parentClass, Object valueToHide ) throws GeneralSecurityException, UnsupportedEncodingException, IOException {
    	// External identifiers use the SSN key
    	if ( KimEntityExternalIdentifier.class.isAssignableFrom( parentClass ) ) {
    		return new TaxIDSecurity().encrypt(valueToHide.toString(), getSecretKeyForSSN() );
    	} else {		   
    		return super.encrypt( valueToHide );
    	}  
    }

    /**
     * The byte methods test against IdentityManagementPersonDocument, not
     * KimEntityExternalIdentifier, so an external identifier class passed here goes to the
     * superclass.
     */
    public byte[] decryptBytes( Class parentClass, byte[] ciphertext ) throws GeneralSecurityException, UnsupportedEncodingException,IOException {
    	// Person documents use the SSN key
    	if ( IdentityManagementPersonDocument.class.isAssignableFrom( parentClass )) {
    		return new TaxIDSecurity().decrypt( ciphertext, getSecretKeyForSSN() );
    	} else {		   
    		return super.decryptBytes( ciphertext );
    	}
    }
    
    public byte[] encryptBytes( Class parentClass, byte[] valueToHide ) throws GeneralSecurityException, UnsupportedEncodingException, IOException {
    	// Person documents use the SSN key
    	if ( IdentityManagementPersonDocument.class.isAssignableFrom( parentClass ) ) {
    		return new TaxIDSecurity().encrypt( valueToHide, getSecretKeyForSSN() );
    	} else {		   
    		return super.encryptBytes( valueToHide );
    	}
	}   
}
