/*
 * Builds an SSLSocketFactory that gives out TLS 1.2 sockets with a chosen trust setup. At
 * construction it builds a trust store from either one CA certificate in Options or Android's
 * system CA store. It can also load a PKCS12 client key store. It then starts a TLSv1.2
 * SSLContext, whose socket factory becomes the delegate. Each createSocket overload forwards to
 * the delegate and limits the socket's enabled protocols to TLSv1.2, while cipher suite queries
 * pass through unchanged.
 */
package net.ralmero

import java.io.InputStream
import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Options is read only in the init block, so changing it after construction has no effect on this
 * factory.
 */
class TlsSocketFactory(options: Options) : SSLSocketFactory() {
    val tag = "SocketFactory"

    /**
     * Socket factory of the TLSv1.2 context built in init; all sockets and cipher suite lists come
     * from it.
     */
    private val delegate: SSLSocketFactory
    val trustManagerFactory:  TrustManagerFactory
    private var trustManager: TrustManager

    init {
        trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm()
        );
        val keyStore: KeyStore
        val keyManagerFactory = KeyManagerFactory.getInstance("X509")

        if(options.hasCaCertificate()) {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // load(null, null) makes an empty in-memory store, so the supplied CA is the only
            // trust anchor.
            keyStore.load(null, null)
            val ca = CertificateFactory.getInstance("X.509")
                    .generateCertificate(options.getCaCertificate()) as X509Certificate
            // The certificate's subject distinguished name serves as its alias.
            keyStore.setCertificateEntry(ca.subjectX500Principal.name, ca)
        }
        else {
            // Without a CA certificate, trust comes from Android's system CA store, which needs no
            // stream or password.
            keyStore = KeyStore.getInstance("AndroidCAStore")
            keyStore.load(null)
        }
        trustManagerFactory.init(keyStore)
        // Server certificates are checked against the trust store loaded above
        trustManager = trustManagerFactory.trustManagers.first { it is X509TrustManager }

        if(options.hasPassword()) {
            val clientKeyStore = KeyStore.getInstance("PKCS12")
            // One password, or an empty char array when the password is empty, unlocks both the
            // PKCS12 file and its keys.
            clientKeyStore.load(
                    options.getClientKeyStore(),
                    if (options.hasNonBlankPassword()) options.getPassword()!!.toCharArray() else CharArray(
                        0
                    ))
            keyManagerFactory.init(clientKeyStore,
                    if(options.hasNonBlankPassword()) options.getPassword()!!.toCharArray() else CharArray(0))
        }
        else {
            // Initialising here as well means keyManagers below never hits an uninitialised
            // factory.
            keyManagerFactory.init(null, null)
        }

        // Each socket made below also has its enabled protocols narrowed to TLSv1.2 alone.
        val sslContext = SSLContext.getInstance("TLSv1.2")
        sslContext.init(
                keyManagerFactory.keyManagers,
                getTrustManagers(),
                SecureRandom()
        )
        delegate = sslContext.socketFactory
    }

    /**
     * Builds a new one-element array on each call, holding the trust manager picked in init.
     */
    fun getTrustManagers(): Array<TrustManager> {
        return arrayOf(trustManager)
    }

    override
    fun getDefaultCipherSuites(): Array<String> {
        return delegate.getDefaultCipherSuites()
    }

    override
    fun getSupportedCipherSuites(): Array<String> {
        return delegate.getSupportedCipherSuites()
    }

    override
    fun createSocket(
        s: Socket,
        host: String,
        port: Int,
        autoClose: Boolean
    ) = (delegate.createSocket(s, host, port, autoClose) as SSLSocket).apply {
        // Layers TLS over the already connected socket s; autoClose decides whether closing the
        // TLS socket also closes s.
        enabledProtocols = arrayOf("TLSv1.2")
    }

    override
    /**
     * The cast relies on the delegate returning SSLSocket; apply sets the protocols and returns
     * that same socket.
     */
    fun createSocket(host: String, port: Int) = (delegate.createSocket(host, port) as SSLSocket).apply {
        enabledProtocols = arrayOf("TLSv1.2")
    }

    override
    fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int) =
        (delegate.createSocket(host, port, localHost, localPort) as SSLSocket).apply {
            enabledProtocols = arrayOf("TLSv1.2")
        }

    override
    fun createSocket(host: InetAddress, port: Int) = (delegate.createSocket(host, port) as SSLSocket).apply {
        enabledProtocols = arrayOf("TLSv1.2")
    }

    override
    fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int) =
        (delegate.createSocket(address, port, localAddress, localPort) as SSLSocket).apply {
            enabledProtocols = arrayOf("TLSv1.2")
        }

    override
    /**
     * The socket is unconnected, so the protocol limit is already in place when the caller
     * connects it.
     */
    fun createSocket() = (delegate.createSocket() as SSLSocket).apply {
        enabledProtocols = arrayOf("TLSv1.2")
    }

    /**
     * Holds the streams and password that the factory's init block reads once, consuming the
     * streams.
     */
    class Options() {
        private var clientKeyStore: InputStream? = null
        private var password: String? = null
        private var caCertificate: InputStream? = null

        fun getClientKeyStore(): InputStream? = clientKeyStore
        fun getPassword(): String? = password
        fun getCaCertificate(): InputStream? = caCertificate

        fun hasCaCertificate(): Boolean = caCertificate != null
        fun hasPassword(): Boolean = password != null
        /**
         * True for any non-null password except the empty string, so a password of spaces counts
         * as non-blank.
         */
        fun hasNonBlankPassword(): Boolean = password != null && password != ""

        /**
         * Returns this so the call can be chained onto Options().
         */
        fun withCaCertificate(caCertificate: InputStream): Options {
            this.caCertificate = caCertificate
            return this
        }
    }
}
