package net.ralmero

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TlsSocketFactoryTest {
    private val ca = """
        -----BEGIN CERTIFICATE-----
        MIIBcDCCARWgAwIBAgIUBlhpfGAGNY9ZAWxoW5pyVYzIEIowCgYIKoZIzj0EAwIw
        DDEKMAgGA1UEAwwBdDAgFw0yNjEyMTgwNjA4MzBaGA8yMTI2MTEyNDA2MDgzMFow
        DDEKMAgGA1UEAwwBdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABJ1TJKOUTSWf
        kI3tmhgoKNjbvIMAOhw5uExyfpDxjKuGu/aLk+Y8qH97//wkair266kgQ65L156E
        Ovy0onQIuPKjUzBRMB0GA1UdDgQWBBSXz8BVhO73yA1J5b1DpnjfZFJ1SzAfBgNV
        HSMEGDAWgBSXz8BVhO73yA1J5b1DpnjfZFJ1SzAPBgNVHRMBAf8EBTADAQH/MAoG
        CCqGSM49BAMCA0kAMEYCIQCCYbbGrN6xC43NDap/J/K7r9+lmgkZdtDOjLtm6ayq
        0QIhAOsVHbh49sssHcVs6sFpGejZPSogv0dwtM5VosbdMwBv
        -----END CERTIFICATE-----
    """.trimIndent()

    @Test
    fun socketsEnableOnlyTls12AndNewer() {
        val factory = TlsSocketFactory(TlsSocketFactory.Options().withCaCertificate(ca.byteInputStream()))

        assertEquals(listOf("TLSv1.2", "TLSv1.3"), factory.createSocket().enabledProtocols.sorted())
    }
}
